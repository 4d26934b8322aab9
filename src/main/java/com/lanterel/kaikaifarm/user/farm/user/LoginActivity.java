/*
 * Logs in with a phone number and an SMS code. The send button asks the server for a code and
 * keeps the token it returns, and the login button hands the phone, the code and that token to
 * UserHelper.login. Both buttons check the phone first through getPhone. On success the activity
 * sets RESULT_OK and finishes, so the screen that started it learns of the login through its
 * result.
 */
package com.lanterel.kaikaifarm.user.farm.user;

import android.widget.EditText;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.VerifyCode;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;
import com.lanterel.kaikaifarm.user.http.simple.OnResuccessListener;
import com.lanterel.kaikaifarm.user.utils.AppUtils;
import com.lanterel.kaikaifarm.user.utils.ToastUtils;
import com.lanterel.kaikaifarm.user.utils.UserHelper;

/**
 * 手机号加短信验证码登录, 成功后返回RESULT_OK
 */
public class LoginActivity extends BaseActivity {

    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    /**
     * Token from the last successful code request; it stays null until requestCode succeeds, and
     * login sends it as it is.
     */
    private String mToken;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle(getString(R.string.login));
        mPhoneEdit = (EditText) findViewById(R.id.edit_phone);
        mCodeEdit = (EditText) findViewById(R.id.edit_code);
        mPhoneEdit.setText(AppConfig.getCacheUserPhone());
        findViewById(R.id.btn_send_code).setOnClickListener(v -> requestCode());
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    /**
     * Returns the trimmed phone, or shows a toast and returns null when AppUtils.isPhoneNum
     * rejects it; both callers stop on null.
     */
    private String getPhone() {
        String phone = mPhoneEdit.getText().toString().trim();
        if (!AppUtils.isPhoneNum(phone)) {
            ToastUtils.showShortToast(getString(R.string.phone_invalid));
            return null;
        }
        return phone;
    }

    private void requestCode() {
        String phone = getPhone();
        if (phone == null) return;
        UserHttpManager.getInstance().requestVerifyCode(phone, new OnResuccessListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {
                // Status 1 is the success case: only then is the body cast to VerifyCode and its
                // token stored, while any other status shows the server's error message.
                if (entity.getStatusCode() == 1) {
                    mToken = ((VerifyCode) entity.getD()).getToken();
                    ToastUtils.showShortToast(getString(R.string.code_sent));
                } else {
                    ToastUtils.showShortToast(entity.getErrorMessage());
                }
            }

            // These overrides replace the silent defaults of OnResuccessListener, so errors and a
            // missing network reach the user as toasts.
            @Override
            public void onError(String errorMessage) {
                ToastUtils.showShortToast(errorMessage);
            }

            @Override
            public void onNetDisconnect() {
                ToastUtils.showShortToast(getString(R.string.net_disconnect));
            }
        });
    }

    private void login() {
        String phone = getPhone();
        if (phone == null) return;
        String code = mCodeEdit.getText().toString().trim();
        // An empty code is rejected before any request is sent.
        if (code.isEmpty()) {
            ToastUtils.showShortToast(getString(R.string.code_empty));
            return;
        }
        UserHelper.login(phone, code, mToken, new UserHelper.Callback() {
            @Override
            public void onSucceed(Object data) {
                // RESULT_OK is set before finish so the calling screen receives it.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showShortToast(msg);
            }
        });
    }
}
