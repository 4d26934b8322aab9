package com.lanterel.kaikaifarm.user.http.simple;

import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;

/**
 * Callback of one request made through HttpGun / ok.HttpRequestManager. onSucces and onError arrive on
 * the main thread; onNetDisconnect is called at once on the calling thread.
 */
public interface OnResponseListener {
    void onSucces(HttpEntity entity, boolean isCache);

    void onError(String errorMessage);

    void onNetDisconnect();
}
