/*
 * Turns an external Uri, or an action built in code, into navigation inside the app.
 * makeInvokeAction reads the "res" query parameter, and for some values more parameters, into an
 * AppInvokeAction that holds a module code, an optional page code and ids. doAction then decides
 * whether that action needs a logged-in user; if the check passes, it starts the matching activity
 * or MainActivity page from the given BaseActivity. Each path returns an InvokeResult carrying the
 * outcome, a failure reason and the action. All members are static and share no state.
 */
package com.lanterel.kaikaifarm.user.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.farm.addr.AddrActivity;
import com.lanterel.kaikaifarm.user.farm.cards.CardListActivity;
import com.lanterel.kaikaifarm.user.farm.coupon.CouponActivity;
import com.lanterel.kaikaifarm.user.farm.daily.DailyDetailActivity;
import com.lanterel.kaikaifarm.user.farm.daily.DailyListActivity;
import com.lanterel.kaikaifarm.user.farm.flow.OrDetailActivity;
import com.lanterel.kaikaifarm.user.farm.flow.RiverActivity;
import com.lanterel.kaikaifarm.user.farm.landlord.DetailActivity;
import com.lanterel.kaikaifarm.user.farm.main.MainActivity;
import com.lanterel.kaikaifarm.user.farm.msg.CenterActivity;
import com.lanterel.kaikaifarm.user.farm.myfarm.BuyProductFirstActivity;
import com.lanterel.kaikaifarm.user.farm.myfarm.LandVideoActivity;
import com.lanterel.kaikaifarm.user.farm.plant.PlantDetailActivity;
import com.lanterel.kaikaifarm.user.farm.plant.PlantRecordActivity;

/**
 * 从外部调用APP的分发处理类
 */
public class AppInvokeHandler {

    /**
     * 解析外部传入的Uri并执行对应的action
     *
     * @param rawUri 外部调用的Uri
     */
    @NonNull
    public static InvokeResult handleInvoke(BaseActivity baseActivity, Uri rawUri) {
        // A null Uri is reported as an invalid action without any parsing.
        if (rawUri == null) {
            return new InvokeResult(false, InvokeResult.REASION_INVAILD_ACTION, null);
        }
        // makeInvokeAction returns null when "res" is missing or unrecognised; doAction turns that
        // null into an invalid-action result.
        AppInvokeAction action = makeInvokeAction(rawUri);
        return doAction(baseActivity, action);
    }

    @NonNull
    public static InvokeResult handleInvoke(BaseActivity baseActivity, AppInvokeAction action) {
        // Skips Uri parsing, so an action made with createAction, or one returned earlier in a
        // REASION_NEED_LOGIN result, goes through the same login check and switch.
        return doAction(baseActivity, action);
    }

    private static InvokeResult doAction(BaseActivity baseActivity, AppInvokeAction action) {
        if (action == null) {
            return new InvokeResult(false, InvokeResult.REASION_INVAILD_ACTION, null);
        }
        // A logged-in user passes for every action; otherwise only the actions that
        // isActionNeedLogin rejects stop here.
        if (UserHelper.isLogin() || !isActionNeedLogin(action)) {
            // A module value that matches no case leaves the switch without navigating, yet still
            // reaches the success result below.
            switch (action.module) {
                case AppInvokeAction.MODULE_INVAILD:
                    return new InvokeResult(false, InvokeResult.REASION_INVAILD_ACTION, null);
                case AppInvokeAction.MODULE_HOME:
                    MainActivity.gotoHomePage(baseActivity);
                    break;
                case AppInvokeAction.MODULE_DAILY:
                    // dailyId wins over buyId: with daily_id=7 and buyer_id=3 the detail screen
                    // opens for 7, and the list opens only when dailyId is 0 or less.
                    if (action.dailyId > 0) {
                        gotoDailyDetail(baseActivity, action.dailyId);
                    } else if (action.buyId > 0) {
                        gotoDailyList(baseActivity, action.buyId);
                    }
                    break;
                case AppInvokeAction.MODULE_LANDLORD:
                    // landlordId is 0 when "ufm" did not parse, which selects the landlord tab of
                    // MainActivity instead of a detail screen.
                    if (action.landlordId > 0)
                        gotoLandlordDetail(baseActivity, action.landlordId);
                    else
                        MainActivity.gotoLandlordPage(baseActivity);
                    break;
                case AppInvokeAction.MODULE_MY_FARM:
                    // Page codes only mean something together with the module: 1 is choose-plant
                    // here but order for MODULE_USER. An action from "my_farm" has openPage -1,
                    // matches no branch and opens nothing.
                    if (action.openPage == AppInvokeAction.PAGE_MY_FARM_CHOOSE_PLANT)
                        gotoSelectPlant(baseActivity);
                    else if (action.openPage == AppInvokeAction.PAGE_MY_FARM_LAND_LIVE)
                        gotoLandLive(baseActivity, action.liveUrl);
                    else if (action.openPage == AppInvokeAction.PAGE_MY_FARM_SELECT_GOODS)
                        gotoSelectPlant(baseActivity);
                    else if (action.openPage == AppInvokeAction.PAGE_MY_FARM_BUY_CARD_LIST)
                        gotoBuyCardList(baseActivity);
                    break;
                case AppInvokeAction.MODULE_USER:
                    // createAction(int) sets openPage to -1, so a "user_center" Uri with a missing
                    // or unknown page lands here on the user tab.
                    if (action.openPage <= 0) {
                        MainActivity.gotoUserPage(baseActivity);
                    } else if (action.openPage == AppInvokeAction.PAGE_USER_SYSTEM_MESSAGE) {
                        gotoSystemMessage(baseActivity);
                    } else if (action.openPage == AppInvokeAction.PAGE_USER_ORDER) {
                        // orderId stays 0 when order_id was absent or not a number, so order_id=42
                        // opens detail 42 while order_id=abc opens the order list.
                        if (action.orderId > 0)
                            gotoOrderDetail(baseActivity, action.orderId);
                        else
                            gotoOrderList(baseActivity);
                    } else if (action.openPage == AppInvokeAction.PAGE_USER_ADDRESS) {
                        gotoAddressList(baseActivity);
                    } else if (action.openPage == AppInvokeAction.PAGE_USER_PLANT_RECORD) {
                        MainActivity.gotoUserPage(baseActivity);
                    } else if (action.openPage == AppInvokeAction.PAGE_USER_OFFLINE) {
                        gotoOffline(baseActivity);
                    } else if (action.openPage == AppInvokeAction.PAGE_USER_COUPONS) {
                        MainActivity.gotoUserPage(baseActivity);
                        // The user tab is opened first and the coupon list is started after it,
                        // both from the same activity.
                        gotoCouponsList(baseActivity);
                    }
                    break;
            }
            // Success means the action passed the login check and the switch ran, not that a
            // screen opened; for example, LAND_LIVE with an empty liveUrl starts nothing.
            return new InvokeResult(true, -1, action);
        } else {
            // The action is returned with the failure so the caller can hand it back through the
            // action overload once the user has logged in.
            return new InvokeResult(false, InvokeResult.REASION_NEED_LOGIN, action);
        }
    }

    private static boolean isActionNeedLogin(AppInvokeAction action) {
        // && binds tighter than ||, so this reads as the daily module, or the user module with one
        // of five pages (system message, order, address, coupons, plant record). Home, landlord,
        // my-farm, offline and the bare user tab need no login.
        return action.module == AppInvokeAction.MODULE_DAILY
                || action.module == AppInvokeAction.MODULE_USER
                && action.openPage == AppInvokeAction.PAGE_USER_SYSTEM_MESSAGE
                || action.module == AppInvokeAction.MODULE_USER
                && action.openPage == AppInvokeAction.PAGE_USER_ORDER
                || action.module == AppInvokeAction.MODULE_USER
                && action.openPage == AppInvokeAction.PAGE_USER_ADDRESS
                || action.module == AppInvokeAction.MODULE_USER
                && action.openPage == AppInvokeAction.PAGE_USER_COUPONS
                || action.module == AppInvokeAction.MODULE_USER
                && action.openPage == AppInvokeAction.PAGE_USER_PLANT_RECORD;
    }

    private static void gotoDailyDetail(BaseActivity baseActivity, long dailyId) {
        Intent intent = new Intent(baseActivity, DailyDetailActivity.class);
        // The id is stored as a long extra, matching the long type of dailyId.
        intent.putExtra("daily_id", dailyId);
        baseActivity.startActivity(intent);
    }

    private static void gotoDailyList(BaseActivity baseActivity, int plantInfoId) {
        Intent intent = new Intent(baseActivity, DailyListActivity.class)
                .putExtra("buy_id", plantInfoId);
        baseActivity.startActivity(intent);
    }


    private static void gotoLandlordDetail(BaseActivity baseActivity, int dynamicId) {
        Intent intent = new Intent(baseActivity, DetailActivity.class);
        // landlordId is passed under "landlord_dynamic_id" as an int.
        intent.putExtra("landlord_dynamic_id", dynamicId);
        baseActivity.startActivity(intent);
    }

    private static void gotoSystemMessage(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, CenterActivity.class);
        baseActivity.startActivity(intent);
    }

    private static void gotoOrderList(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, RiverActivity.class);
        baseActivity.startActivity(intent);
    }

    private static void gotoOrderDetail(BaseActivity baseActivity, int orderId) {
        Intent intent = new Intent(baseActivity, OrDetailActivity.class);
        // The order id goes out as an int extra under "extra_order_id".
        intent.putExtra("extra_order_id", orderId);
        baseActivity.startActivity(intent);
    }

    private static void gotoAddressList(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, AddrActivity.class);
        baseActivity.startActivity(intent);
    }


    @Deprecated
    private static void gotoPlantRecordDetail(BaseActivity baseActivity, int plantInfoId) {
        Intent intent = new Intent(baseActivity, PlantDetailActivity.class);
        intent.putExtra("x2txo729tt", plantInfoId);
        baseActivity.startActivity(intent);
    }

    @Deprecated
    private static void gotoPlantRecordList(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, PlantRecordActivity.class);
        baseActivity.startActivity(intent);
    }

    private static void gotoSelectPlant(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, BuyProductFirstActivity.class);
        baseActivity.startActivity(intent);
    }

    private static void gotoLandLive(BaseActivity baseActivity, String liveUrl) {
        // A null or empty URL starts nothing, and the caller still receives a success result from
        // doAction.
        if (!TextUtils.isEmpty(liveUrl)) {
            Intent intent = new Intent(baseActivity, LandVideoActivity.class);
            intent.putExtra("live_url", liveUrl);
            baseActivity.startActivity(intent);
        }
    }

    private static void gotoOffline(BaseActivity baseActivity) {
        // Offline mode is a MainActivity page rather than a separate activity, so the call is
        // delegated to it.
        MainActivity.gotoOfflinePage(baseActivity);
    }

    private static void gotoCouponsList(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, CouponActivity.class);
        baseActivity.startActivity(intent);
    }

    private static void gotoBuyCardList(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, CardListActivity.class);
        baseActivity.startActivity(intent);
    }

    private static AppInvokeAction makeInvokeAction(Uri rawUri) {
        // getQueryParameter gives null when the key is absent, and TextUtils.isEmpty treats null
        // and "" alike, so both leave action null.
        String res = rawUri.getQueryParameter("res");
        AppInvokeAction action = null;
        if (!TextUtils.isEmpty(res)) {
            // A "res" value that matches no case leaves action null, which doAction reports as
            // invalid.
            switch (res) {
                case "index": // 首页
                    action = AppInvokeAction.createAction(AppInvokeAction.MODULE_HOME);
                    break;
                case "user_farm_moment": // 地主说
                    try {
                        action = AppInvokeAction.createAction(AppInvokeAction.MODULE_LANDLORD);
                        // Integer.valueOf throws NumberFormatException for null or non-numeric
                        // text, so a missing or bad "ufm" falls back to a landlord action with id
                        // 0.
                        action.landlordId = Integer.valueOf(rawUri.getQueryParameter("ufm"));
                    } catch (NumberFormatException e) {
                        action = AppInvokeAction.createAction(AppInvokeAction.MODULE_LANDLORD);
                    }
                    break;
                case "user_farm_dayily": // 农耕日记
                    try {
                        action = AppInvokeAction.createAction(AppInvokeAction.MODULE_DAILY);
                        // Both values must parse, or the whole action becomes invalid. For
                        // example, daily_id=5 without buyer_id is rejected even though the detail
                        // screen needs only dailyId.
                        action.dailyId = Long.valueOf(rawUri.getQueryParameter("daily_id"));
                        action.buyId = Integer.valueOf(rawUri.getQueryParameter("buyer_id"));
                    } catch (NumberFormatException e) {
                        action = AppInvokeAction.createAction(AppInvokeAction.MODULE_INVAILD);
                    }
                    break;
                case "user_farm_collect": // 点赞------可能没有，外部不能调用
                    // The module is invalid from the start, so doAction returns
                    // REASION_INVAILD_ACTION before buyId is ever read.
                    action = AppInvokeAction.createAction(AppInvokeAction.MODULE_INVAILD);
                    try {
                        action.buyId = Integer.valueOf(rawUri.getQueryParameter("buyer_id"));
                    } catch (NumberFormatException e) {
                    }
                    break;
                case "user_center": // 用户中心
                    action = AppInvokeAction.createAction(AppInvokeAction.MODULE_USER);
                    String page = rawUri.getQueryParameter("page");
                    if ("order".equals(page)) { // 4.订单详情
                        action.openPage = AppInvokeAction.PAGE_USER_ORDER;
                        try {
                            // The exception is swallowed on purpose, so orderId keeps its default
                            // 0 and doAction opens the order list.
                            action.orderId = Integer.valueOf(rawUri.getQueryParameter("order_id"));
                        } catch (NumberFormatException e) {
                            //order_id输入有误，打开订单列表
                        }
                    } else if ("address".equals(page)) { // 5.地址库
                        action.openPage = AppInvokeAction.PAGE_USER_ADDRESS;
                    } else if ("notice_sys".equals(page)) { // 6.系统消息
                        action.openPage = AppInvokeAction.PAGE_USER_SYSTEM_MESSAGE;
                    }
                    break;
                case "my_farm": // 我的农场
                    try {
                        // landId is parsed from "field_id", but the MY_FARM branch in doAction
                        // reads only openPage and liveUrl. A bad or missing field_id turns the
                        // action invalid.
                        action = AppInvokeAction.createAction(AppInvokeAction.MODULE_MY_FARM);
                        action.landId = Integer.valueOf(rawUri.getQueryParameter("field_id"));
                    } catch (NumberFormatException e) {
                        action = AppInvokeAction.createAction(AppInvokeAction.MODULE_INVAILD);
                    }
                    break;
                case "buy": // 选农商城
                    // A page other than the three below leaves action null, making the whole Uri
                    // invalid.
                    String targetPage = rawUri.getQueryParameter("page");
                    if ("choose_plant".equals(targetPage)) { // 智能荐品
                        action = AppInvokeAction.createAction(AppInvokeAction.MODULE_MY_FARM);
                        action.openPage = AppInvokeAction.PAGE_MY_FARM_CHOOSE_PLANT;
                    } else if ("card".equals(targetPage)) { // 购卡
                        action = AppInvokeAction.createAction(AppInvokeAction.MODULE_MY_FARM);
                        action.openPage = AppInvokeAction.PAGE_MY_FARM_BUY_CARD_LIST;
                    } else if ("goods".equals(targetPage)) { // 选购商品
                        action = AppInvokeAction.createAction(AppInvokeAction.MODULE_MY_FARM);
                        action.openPage = AppInvokeAction.PAGE_MY_FARM_SELECT_GOODS;
                    }
                    break;
                case "camera": // 摄像头
                    // Camera needs a non-empty live_url; without one the action is replaced by an
                    // invalid one, so gotoLandLive never receives an empty URL from this path.
                    action = AppInvokeAction.createAction(AppInvokeAction.MODULE_MY_FARM, AppInvokeAction.PAGE_MY_FARM_LAND_LIVE);
                    String liveUrl = rawUri.getQueryParameter("live_url");
                    if (!TextUtils.isEmpty(liveUrl))
                        action.liveUrl = liveUrl;
                    else
                        action = AppInvokeAction.createAction(AppInvokeAction.MODULE_INVAILD);
                    break;
                case "offline":// 线下模式
                    action = AppInvokeAction.createAction(AppInvokeAction.MODULE_USER, AppInvokeAction.PAGE_USER_OFFLINE);
                    break;
                case "coupons":// 代金券
                    action = AppInvokeAction.createAction(AppInvokeAction.MODULE_USER, AppInvokeAction.PAGE_USER_COUPONS);
                    break;
            }
        }
        return action;
    }

    /**
     * An immutable outcome of one handleInvoke call. The action is null when parsing produced
     * nothing.
     */
    public static class InvokeResult {
        public final static int REASION_NEED_LOGIN = 1;
        public final static int REASION_INVAILD_ACTION = 2;
        public final boolean isSucceed;
        /**
         * Holds -1 on success, or one of the two REASION constants on failure.
         */
        public final int failedReasion;
        public final AppInvokeAction action;

        public InvokeResult(boolean isSucceed, int failedReasion, AppInvokeAction action) {
            this.isSucceed = isSucceed;
            this.failedReasion = failedReasion;
            this.action = action;
        }
    }

    public static class AppInvokeAction {
        /**
         * Module codes used by doAction's switch; MODULE_INVAILD is the only one that makes
         * doAction fail after the login check.
         */
        public final static int MODULE_INVAILD = -1;
        public final static int MODULE_HOME = 1;
        public final static int MODULE_DAILY = 2;
        public final static int MODULE_MY_FARM = 3;
        public final static int MODULE_LANDLORD = 4;
        public final static int MODULE_USER = 5;

        /**
         * Page codes are numbered separately per module, so the same number means different pages
         * in MY_FARM and USER.
         */
        public final static int PAGE_MY_FARM_CHOOSE_PLANT = 1;
        public final static int PAGE_MY_FARM_LAND_LIVE = 2;
        public final static int PAGE_MY_FARM_SELECT_GOODS = 3;
        public final static int PAGE_MY_FARM_BUY_CARD_LIST = 4;

        public final static int PAGE_USER_ORDER = 1;
        public final static int PAGE_USER_ADDRESS = 2;
        public final static int PAGE_USER_SYSTEM_MESSAGE = 3;
        public final static int PAGE_USER_PLANT_RECORD = 4;
        public final static int PAGE_USER_OFFLINE = 5;
        public final static int PAGE_USER_COUPONS = 6;

        /**
         * Unset fields keep Java defaults (0 or null); doAction treats an id above 0 as present.
         */
        public int module;
        public long dailyId;
        public int landId;
        public int landlordId;
        public int orderId;
        public int buyId;
        public int openPage;
        public String liveUrl;

        /**
         * Private, so actions can only be built through the static factories below.
         */
        private AppInvokeAction() {

        }

        /**
         * Sets every field at once, for callers that build an action in code instead of from a
         * Uri.
         */
        public static AppInvokeAction createAction(int module, long dailyId, int landId, int landlordId, int orderId, int buyId, String liveUrl, int openPage) {
            AppInvokeAction action = new AppInvokeAction();
            action.module = module;
            action.dailyId = dailyId;
            action.landId = landId;
            action.landlordId = landlordId;
            action.orderId = orderId;
            action.buyId = buyId;
            action.openPage = openPage;
            action.liveUrl = liveUrl;
            return action;
        }

        public static AppInvokeAction createAction(int module) {
            AppInvokeAction action = new AppInvokeAction();
            action.module = module;
            // -1 rather than the default 0 marks "no page". MODULE_USER handles both through its
            // openPage <= 0 check, and in MODULE_MY_FARM both match no branch.
            action.openPage = -1;
            return action;
        }

        public static AppInvokeAction createAction(int module, int openPage) {
            AppInvokeAction action = new AppInvokeAction();
            action.module = module;
            action.openPage = openPage;
            return action;
        }

        /**
         * Same as createAction(MODULE_USER, openPage), with the module fixed.
         */
        public static AppInvokeAction createUserModuleAction(int openPage) {
            AppInvokeAction action = new AppInvokeAction();
            action.module = MODULE_USER;
            action.openPage = openPage;
            return action;
        }

    }
}
