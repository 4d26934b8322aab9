/*
 * Turns an expired-login response into an app-wide event instead of a normal result.
 */
package com.lanterel.kaikaifarm.user.http.simple;

import com.android.volley.Request;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.entity.event.LoginTimeOutEventMessage;
import com.lanterel.kaikaifarm.user.entity.httpentity.BaseEntity;

import org.greenrobot.eventbus.EventBus;

public class LoginTimeOutInterceptor implements ResponseInterceptor {
    @Override
    public boolean onInterceptor(Request request, Object httpResult, OnResponseListener listener) {
        boolean intercepted = false;

        if (httpResult instanceof BaseEntity) {
            // -2: the session has expired
            if (((BaseEntity) httpResult).getStatusCode() == -2) {
                AppConfig.setSessionKey("");
                EventBus.getDefault().post(new LoginTimeOutEventMessage());
                // Returning true makes OnRequestResponseListener skip both onSucces and the cache
                // write for this response; results that are not a BaseEntity are never
                // intercepted.
                intercepted = true;
            }
        }

        return intercepted;
    }
}
