/*
 * Hosts a WebView for two kinds of link. An ordinary link is loaded into the WebView. A link whose
 * scheme starts with kkfarm is handed to AppInvokeHandler and the activity closes, unless that
 * action first needs a login. Pages get a JavaScript bridge named outerInterface for sharing,
 * toggling the share menu, reading the uid or user params, and requesting a login. Each bridge
 * call checks the current page host with checkFarmHost before acting. Logins go through
 * LoginActivity, and onActivityResult routes the result by request code: it either retries the
 * saved mInvokeAction or calls back into the page.
 */
package com.lanterel.kaikaifarm.user.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.farm.user.LoginActivity;
import com.lanterel.kaikaifarm.user.utils.AppInvokeHandler;
import com.lanterel.kaikaifarm.user.utils.ToastUtils;
import com.lanterel.kaikaifarm.user.utils.UserHelper;
import com.lanterel.kaikaifarm.user.widget.AppToolBar;
import com.lanterel.kaikaifarm.user.widget.dialog.ShareDialog;

public class WebActivity extends BaseActivity {

    /**
     * Request code for a login started because a kkfarm action needed a logged-in user; the action
     * is retried on RESULT_OK.
     */
    private static final int REQC_INVOKE = 1;
    /**
     * Request code for a login started by the page's login() call; the answer goes back through
     * notifyWebLoginResult.
     */
    private static final int REQC_LOGIN_WEB = 2;

    private ProgressBar mWebPageProgressBar;
    private WebView mWebView;
    private Uri mUri;
    /**
     * Last URL reported by the WebViewClient. It is volatile because getUid and getUserParams read
     * it on the bridge's background thread, where mWebView.getUrl() cannot be called.
     */
    private volatile String mPageUrl;
    /**
     * Scheme of the launch URI; onActivityResult uses it to tell whether a page was ever loaded.
     */
    private String mScheme;
    /**
     * Request code from the latest page login() call. A second call before the first login returns
     * overwrites it, so only the later code is reported.
     */
    private int mWebLoginReqCode;
    /**
     * Action that failed for want of login, kept so it can be retried once LoginActivity returns
     * RESULT_OK.
     */
    private AppInvokeHandler.AppInvokeAction mInvokeAction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        mWebPageProgressBar = (ProgressBar) findViewById(R.id.web_page_progress);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The bridge is installed before onCreate calls loadUrl, so the first page can already
        // reach outerInterface.
        mWebView.addJavascriptInterface(new WebInterface(), "outerInterface");
        mWebView.setWebChromeClient(new SimpleWebChromeClient());
        mWebView.setWebViewClient(new SimpleWebViewClient());

    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUri = getIntent().getData();
        mScheme = mUri.getScheme();
        // The test is a prefix, so any scheme beginning with kkfarm counts as an app link here. An
        // empty scheme, or e.g. https, loads as a page.
        if (TextUtils.isEmpty(mScheme) || !mScheme.startsWith("kkfarm")) {
            // Passing true also drops disk-cached resources, so the first page is fetched fresh.
            mWebView.clearCache(true);
            mWebView.loadUrl(mUri.toString());
        } else {
            // No page is shown for an app link, so every result except a need-login failure
            // finishes the activity at once.
            AppInvokeHandler.InvokeResult result = AppInvokeHandler.handleInvoke(this, mUri);

            // failure reason 1: the invoked action needs a logged-in user
            if (!result.isSucceed && result.failedReasion == AppInvokeHandler.InvokeResult.REASION_NEED_LOGIN) {
                mInvokeAction = result.action;
                startActivityForResult(new Intent(this, LoginActivity.class), REQC_INVOKE);
            } else {
                finish();
            }

        }

    }

    private void addShareActionMune() {

        // Menu item id 1 with the share icon. A tap shares the app name, the current page title,
        // an empty icon and the current URL.
        setActionRightMenu(new AppToolBar.ActionMenuItem(1, "", 0, R.drawable.ic_action_share), item -> {
            if (mUri != null) {
                ShareDialog.create(1,
                        getString(R.string.app_name),
                        mWebView.getTitle(), "", mWebView.getUrl()).show(getSupportFragmentManager());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void callPhone(final String num) {
        // Asks before dialling. ACTION_VIEW with a tel: URI opens the dialer with the number
        // filled in; the negative button only dismisses.
        new AlertDialog.Builder(this).setMessage(num)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + num));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Debug builds accept every URL. Otherwise the host must equal the farm host or end with "."
     * plus it, so "a.<farm host>" passes and "x<farm host>" fails. Null, empty or hostless URLs
     * fail.
     */
    private boolean checkFarmHost(String url) {
        if (AppConfig.isDebug()) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String host = Uri.parse(url).getHost();
        return !TextUtils.isEmpty(host)
                && (host.equals("farmhost.example") || host.endsWith(".farmhost.example"));
    }

    private void notifyWebLoginResult(int reqCode, boolean result) {
        // Runs page script, e.g. reqCode 7 and success gives nativeLoginCallback(7,1). Both
        // callers pass true, so a cancelled login sends the page nothing.
        mWebView.loadUrl("javascript:nativeLoginCallback(" + reqCode + "," + (result ? 1 : 0) + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQC_INVOKE:
                if (resultCode == RESULT_OK) {
                    // Retries the action saved before login; a page the link came from closes only
                    // if the retry succeeds.
                    AppInvokeHandler.InvokeResult result = AppInvokeHandler.handleInvoke(this, mInvokeAction);
                    if (result.isSucceed) {
                        finish();
                    }
                }
                // Opened with a kkfarm link, no page was loaded, so a cancelled login or a failed
                // retry closes the activity too.
                if (!TextUtils.isEmpty(mScheme) && mScheme.startsWith("kkfarm")) {
                    finish();
                }
                break;
            case REQC_LOGIN_WEB:
                // A cancelled login leaves the page's login() call unanswered.
                if (resultCode == RESULT_OK) {
                    notifyWebLoginResult(mWebLoginReqCode, true);
                }
                break;
        }
    }

    private class SimpleWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Values of 100 or more hide the bar; anything lower shows it at that progress.
            if (newProgress >= 100) {
                mWebPageProgressBar.setVisibility(View.GONE);
            } else {
                mWebPageProgressBar.setVisibility(View.VISIBLE);
                mWebPageProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The toolbar title follows each page's document title.
            setActionTitle(title);
        }
    }

    /**
     * Methods called from page JavaScript off the UI thread. Those that touch views post to
     * runOnUiThread and run the host check there, since mWebView.getUrl() needs the UI thread.
     */
    private class WebInterface {
        @JavascriptInterface
        public void share(final String icon, final String title, final String desc, final String url) {
            runOnUiThread(() -> {
                if (checkFarmHost(mWebView.getUrl())) {
                    ShareDialog.create(1,
                            title, desc, icon, url).show(getSupportFragmentManager());
                }
            });
        }

        @JavascriptInterface
        public void allowShare(final String isAllow) {
            runOnUiThread(() -> {
                if (checkFarmHost(mWebView.getUrl())) {
                    try {
                        // Only "1" adds the share menu. Any other number, e.g. "0", removes it,
                        // and text such as "yes" fails parsing and removes it too.
                        if (Integer.valueOf(isAllow) == 1) {
                            addShareActionMune();
                        } else {
                            removeRightMenu();
                        }
                    } catch (NumberFormatException e) {
                        removeRightMenu();
                    }
                }
            });
        }

        @JavascriptInterface
        public int getUid() {
            // Returns 0 if the host check fails, no one is logged in, or AppConfig has no user.
            return checkFarmHost(mPageUrl) && UserHelper.isLogin() && AppConfig.getUser() != null ? AppConfig.getUser().getUid() : 0;
        }

        @JavascriptInterface
        public String getUserParams() {
            // Pages off the farm host get an empty string instead of the user params.
            return checkFarmHost(mPageUrl) ? AppConfig.getUserParams() : "";
        }

        @JavascriptInterface
        public void login(final String reqCodeStr) {
            runOnUiThread(() -> {
                if (checkFarmHost(mWebView.getUrl())) {
                    int reqCode;
                    try {
                        // A non-numeric code shows a toast and returns, so the page gets no
                        // callback.
                        reqCode = Integer.valueOf(reqCodeStr);
                    } catch (NumberFormatException e) {
                        ToastUtils.showShortToast("登录出错，请检查请求码！");
                        return;
                    }

                    mWebLoginReqCode = reqCode;

                    // An already logged-in user is answered at once without opening LoginActivity.
                    if (!UserHelper.isLogin()) {
                        startActivityForResult(new Intent(WebActivity.this, LoginActivity.class), REQC_LOGIN_WEB);
                    } else {
                        notifyWebLoginResult(mWebLoginReqCode, true);
                    }
                }
            });
        }
    }

    private class SimpleWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the URL as soon as loading starts, before the page's own script can call the
            // bridge.
            mPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Also catches history changes that start no new page load, keeping mPageUrl in step
            // with the shown URL.
            mPageUrl = url;
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();
            // Needs an exact kkfarm scheme, unlike the prefix test in onCreate. Except for a
            // need-login failure, finish() closes the activity along with the page currently
            // shown.
            if (scheme.equals("kkfarm")) {

                AppInvokeHandler.InvokeResult result = AppInvokeHandler.handleInvoke(WebActivity.this, Uri.parse(url));

                if (!result.isSucceed && result.failedReasion == AppInvokeHandler.InvokeResult.REASION_NEED_LOGIN) {
                    mInvokeAction = result.action;
                    startActivityForResult(new Intent(WebActivity.this, LoginActivity.class), REQC_INVOKE);
                } else {
                    finish();
                }
                // Returning true stops the WebView from trying to load the app link itself.
                return true;
            } else if (scheme.equals("tel")) {
                // "tel:12345" splits into ["tel","12345"]. Only the second piece is dialled, so
                // anything after a further colon is dropped.
                String[] split = url.split(":");
                if (split.length >= 2) {
                    String phoneNum = split[1];
                    callPhone(phoneNum);
                }
                return true;
            } else {
                // False lets the WebView load every other scheme itself.
                return false;
            }
        }
    }
}
