/*
 * Treats a parsed HttpEntity whose status code is -2 as an expired login. It clears the stored
 * session key, posts a LoginTimeOutEventMessage on the default EventBus, and returns true so that
 * HttpRequestCallback drops the response. Other entities pass through untouched.
 */
package com.lanterel.kaikaifarm.user.http.ok;

import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.entity.event.LoginTimeOutEventMessage;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class LoginTimeOutInterceptor implements ResponseInterceptor {
    @Override
    public boolean onInterceptor(Request request, Object entity, OnResponseListener listener) {
        boolean isInterceptor = false;
        // Any object that is not an HttpEntity, null included, is never intercepted.
        if (entity instanceof HttpEntity) {
            HttpEntity httpEntity = (HttpEntity) entity;
            // -2: 登录超时
            if (httpEntity.getStatusCode() == -2) {
                AppConfig.setSessionKey("");
                EventBus.getDefault().post(new LoginTimeOutEventMessage());
                isInterceptor = true;
            }
        }
        return isInterceptor;
    }
}
