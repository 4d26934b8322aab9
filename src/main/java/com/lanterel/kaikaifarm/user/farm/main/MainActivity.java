/*
 * The main screen shows six text-only pages chosen by index. Five come from bottom tabs built from
 * the config's menu source, and the offline page is reached only by intent extra. showPage records
 * the page and updates the tab selection, title and user button. It then fires that page's request
 * with a PageListener bound to the page, so replies for a page the user has already left are
 * dropped. The static goto methods reuse a running instance through onNewIntent. EventBus login,
 * logout, session-timeout and config events re-render the current page, and config events also
 * rebuild the tabs. That listening runs from the register call in onCreate to the unregister call
 * in onDestroy.
 */
package com.lanterel.kaikaifarm.user.farm.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.AppUpdateEntity;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.app.ConfigEntity;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.entity.Card;
import com.lanterel.kaikaifarm.user.entity.DailyTask;
import com.lanterel.kaikaifarm.user.entity.Land;
import com.lanterel.kaikaifarm.user.entity.Ticket;
import com.lanterel.kaikaifarm.user.entity.User;
import com.lanterel.kaikaifarm.user.entity.UserDynamic;
import com.lanterel.kaikaifarm.user.entity.event.ConfigUpdateEventMessage;
import com.lanterel.kaikaifarm.user.entity.event.LoginEventMessage;
import com.lanterel.kaikaifarm.user.entity.event.LoginTimeOutEventMessage;
import com.lanterel.kaikaifarm.user.entity.event.LogoutEventMessage;
import com.lanterel.kaikaifarm.user.entity.httpentity.DailyList;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.LandCardList;
import com.lanterel.kaikaifarm.user.entity.httpentity.MainUserDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.MyLandList;
import com.lanterel.kaikaifarm.user.entity.httpentity.OfflineTicketList;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.farm.bonus.BonusVisitor;
import com.lanterel.kaikaifarm.user.farm.coupon.CardsVisitor;
import com.lanterel.kaikaifarm.user.http.ConfigHttpManager;
import com.lanterel.kaikaifarm.user.http.FarmHttpManager;
import com.lanterel.kaikaifarm.user.http.LandlordHttpManager;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;
import com.lanterel.kaikaifarm.user.utils.UserHelper;
import com.lanterel.kaikaifarm.user.widget.MainBottomNavigationLayout;
import com.lanterel.kaikaifarm.user.widget.dialog.AppUpdateDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * 主界面: 底部五个标签(首页、日常、农场、QQ圈、我的)以及线下体验页
 */
public class MainActivity extends BaseActivity {
    /**
     * Intent extra that carries a page index from 0 to 5; onCreate and onNewIntent read it.
     */
    public static final String EXTRA_PAGE = "page";
    /**
     * Indexes 0 to 4 must match both the TAB_KEYS order and the child order of the navigation
     * layout.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_DAILY = 1;
    public static final int PAGE_FARM = 2;
    public static final int PAGE_LANDLORD = 3;
    public static final int PAGE_USER = 4;
    /**
     * Index 5 has no tab, so showPage selects no tab for it, yet main_page_titles still needs an
     * entry at index 5.
     */
    public static final int PAGE_OFFLINE = 5;
    /**
     * Keys into the config menu map; their order fixes both the tab order and the page each tab
     * opens.
     */
    private static final String[] TAB_KEYS = {"home", "daily", "farm", "qq", "my"};
    /**
     * Request code passed to UserHelper.isLogin from the user button and from the session-timeout
     * handler.
     */
    private static final int REQC_LOGIN = 1;

    private MainBottomNavigationLayout mNavigationLayout;
    private TextView mPageContent;
    private TextView mUserAction;
    /**
     * The page currently shown; PageListener compares its own page against this to drop stale
     * replies.
     */
    private int mPage = PAGE_HOME;

    public static void gotoHomePage(Activity activity) {
        gotoPage(activity, PAGE_HOME);
    }

    public static void gotoLandlordPage(Activity activity) {
        gotoPage(activity, PAGE_LANDLORD);
    }

    public static void gotoUserPage(Activity activity) {
        gotoPage(activity, PAGE_USER);
    }

    public static void gotoOfflinePage(Activity activity) {
        gotoPage(activity, PAGE_OFFLINE);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP closes the activities above an existing MainActivity and delivers
     * the extra to its onNewIntent instead of creating another instance.
     */
    private static void gotoPage(Activity activity, int page) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_PAGE, page);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        getToolBar().setLeftMenuEnable(false);
        mNavigationLayout = (MainBottomNavigationLayout) findViewById(R.id.layout_bottom_navigation);
        mPageContent = (TextView) findViewById(R.id.text_page_content);
        mUserAction = (TextView) findViewById(R.id.btn_user_action);
        // One button serves for both login and logout; showUser sets its label, and logout runs
        // only when the login check returns true.
        mUserAction.setOnClickListener(v -> {
            if (UserHelper.isLogin(this, REQC_LOGIN)) {
                UserHelper.logout();
            }
        });
        // Tabs must exist before showPage runs, because showPage walks the navigation children to
        // mark the selection.
        initTabs();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the @Subscribe methods below receive events only
        // while registered.
        EventBus.getDefault().register(this);
        // showPage needs the views found in initView, so they must already be set when
        // super.onCreate returns.
        showPage(getIntent().getIntExtra(EXTRA_PAGE, PAGE_HOME));
        checkAppUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current; unlike onCreate, a missing page extra keeps the
        // current page instead of jumping home.
        setIntent(intent);
        showPage(intent.getIntExtra(EXTRA_PAGE, mPage));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initTabs() {
        // Cleared first because onConfigUpdate calls initTabs again; without it the tabs would be
        // added twice.
        mNavigationLayout.removeAllViews();
        Map<String, ConfigEntity.MainBottomButtonResource> source = AppConfig.getMainBottomMenuSource();
        for (int i = 0; i < TAB_KEYS.length; i++) {
            // A final copy of i for the click lambda, because the loop variable changes and cannot
            // be captured.
            final int page = i;
            ConfigEntity.MainBottomButtonResource resource = source.get(TAB_KEYS[i]);
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            // A key missing from the config map falls back to the key itself as its label, e.g.
            // "qq".
            tab.setText(resource == null ? TAB_KEYS[i] : resource.getTitle());
            tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
            tab.setOnClickListener(v -> showPage(page));
            // Width 0 with weight 1 gives all five tabs equal shares of the bar.
            mNavigationLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public int getCurrentPage() {
        return mPage;
    }

    private void showPage(int page) {
        // Set before any request, so a reply to an earlier page's request no longer matches and is
        // dropped.
        mPage = page;
        // For PAGE_OFFLINE no index matches, so every tab ends up unselected.
        for (int i = 0; i < mNavigationLayout.getChildCount(); i++) {
            mNavigationLayout.getChildAt(i).setSelected(i == page);
        }
        mUserAction.setVisibility(page == PAGE_USER ? TextView.VISIBLE : TextView.GONE);
        // Cleared so the previous page's text doesn't stay on screen while the new request runs.
        mPageContent.setText("");
        setActionTitle(getResources().getStringArray(R.array.main_page_titles)[page]);
        switch (page) {
            case PAGE_HOME:
                // The home request uses the current farm's id, so AppConfig must hold a farm by
                // then.
                FarmHttpManager.getInstance().hotSellingPlantAndCards(AppConfig.getCurrentFarm().getId(), new PageListener(page));
                break;
            case PAGE_DAILY:
                // The daily and farm pages need a login; when logged out, checkLogin leaves the
                // login prompt and no request is sent.
                if (checkLogin()) UserHttpManager.getInstance().dailyList(1, 0, new PageListener(page));
                break;
            case PAGE_FARM:
                if (checkLogin()) FarmHttpManager.getInstance().getMyLandList(new PageListener(page));
                break;
            case PAGE_LANDLORD:
                // The landlord and offline pages load without any login check.
                LandlordHttpManager.getInstance().getMainLandlordDynamic(0, new PageListener(page));
                break;
            case PAGE_USER:
                showUser();
                break;
            case PAGE_OFFLINE:
                FarmHttpManager.getInstance().getOfflineTickets(new PageListener(page));
                break;
        }
    }

    /**
     * Returns the login state and, when logged out, shows the login prompt as a side effect.
     */
    private boolean checkLogin() {
        if (!UserHelper.isLogin()) {
            mPageContent.setText(R.string.please_login);
        }
        return UserHelper.isLogin();
    }

    /**
     * Renders from local state alone, with no request: the user in AppConfig plus the static bonus
     * and card counts, which hold whatever their last update set.
     */
    private void showUser() {
        User user = AppConfig.getUser();
        if (user == null) {
            mPageContent.setText(R.string.please_login);
            mUserAction.setText(R.string.login);
        } else {
            // user_summary takes the nickname, the bonus total and the card count, in that order.
            mPageContent.setText(getString(R.string.user_summary, user.getNickname(),
                    BonusVisitor.getTotalBonus(), CardsVisitor.getCardsCount()));
            mUserAction.setText(R.string.logout);
        }
    }

    /**
     * 把接口数据按行显示在当前页, 页面已切换时忽略
     */
    private class PageListener extends TextResponseListener {
        /**
         * The page that was shown when this listener's request went out.
         */
        private final int mForPage;

        PageListener(int page) {
            super(mPageContent);
            mForPage = page;
        }

        @Override
        public void onSucces(HttpEntity entity, boolean isCache) {
            // Drops a reply for a page the user has left, e.g. a home reply arriving after a
            // switch to the daily tab, and also any reply that comes once the activity is
            // finishing.
            if (mForPage != mPage || isFinishing()) return;
            super.onSucces(entity, isCache);
        }

        @Override
        protected CharSequence describe(HttpEntity.DataBody data) {
            // Picks the list by the body's runtime type; any other type gives empty text.
            StringBuilder text = new StringBuilder();
            if (data instanceof LandCardList) {
                // The home page shows hot-selling land names first, then card titles, in one
                // block.
                text.append(lines(((LandCardList) data).getHotSelling(), Land::getName));
                text.append(lines(((LandCardList) data).getCards(), Card::getTitle));
            } else if (data instanceof DailyList) {
                text.append(lines(((DailyList) data).getData(), DailyTask::getTitle));
            } else if (data instanceof MyLandList) {
                text.append(lines(((MyLandList) data).getData(), Land::getName));
            } else if (data instanceof MainUserDynamic) {
                text.append(lines(((MainUserDynamic) data).getData(), UserDynamic::getText));
            } else if (data instanceof OfflineTicketList) {
                text.append(lines(((OfflineTicketList) data).getData(), Ticket::getTitle));
            }
            // trim removes the newline that lines leaves after the last item.
            return text.toString().trim();
        }

        @Override
        public void onError(String errorMessage) {
            // Errors for a page the user has left are dropped, so they don't overwrite the current
            // page's text.
            if (mForPage == mPage) super.onError(errorMessage);
        }

        @Override
        public void onNetDisconnect() {
            if (mForPage == mPage) super.onNetDisconnect();
        }
    }

    private void checkAppUpdate() {
        // The dialog is shown only when the server's build is above the installed versionCode,
        // e.g. build 42 against 41; a null android section skips it.
        ConfigHttpManager.getInstance().checkNeedUpdate(entity -> {
            AppUpdateEntity.Android android = entity.getAndroid();
            if (android != null && android.getBuild() > getVersionCode()) {
                // The dialog is posted to the main handler instead of being shown directly inside
                // the callback.
                KKFarmApplication.getMainHandler().post(() -> AppUpdateDialog.create(android).show());
            }
        });
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails the version counts as 0, so any positive build from the server
            // opens the dialog.
            return 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEventMessage message) {
        // Re-rendering lets the login-gated pages fetch data and sets the user button's label.
        showPage(mPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEventMessage message) {
        // Re-rendering puts the login prompt back on the gated pages and sets the user page to
        // logged out.
        showPage(mPage);
    }

    /**
     * 会话过期: 重新登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginTimeOut(LoginTimeOutEventMessage message) {
        // The page is re-rendered before UserHelper.isLogin is called with the login request code.
        showPage(mPage);
        UserHelper.isLogin(this, REQC_LOGIN);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigUpdate(ConfigUpdateEventMessage message) {
        // The tabs are rebuilt from the new menu source; showPage then restores the selection,
        // title and content for mPage.
        initTabs();
        showPage(mPage);
    }
}
