/*
 * Base class for the API managers: buildUrl joins a path to the server address from AppConfig, and
 * the send methods pass the URL, params, response type and listener on to HttpRequestManager.
 */
package com.lanterel.kaikaifarm.user.http.simple;

import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.http.ok.HttpRequestManager;

/**
 * Base of the API managers: builds URLs on the configured server address and hands requests to
 * ok.HttpRequestManager.
 */
public class HttpGun {

    protected String buildUrl(String path) {
        String base = AppConfig.getHttpFunctionUrl();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * The overloads without params pass null, and those without enableCache call the
     * HttpRequestManager overload that takes none.
     */
    protected void sendGetRequest(String url, Class<? extends HttpEntity.DataBody> clz, OnResponseListener listener) {
        HttpRequestManager.get(url, null, clz, listener);
    }

    protected void sendGetRequest(String url, boolean enableCache, Class<? extends HttpEntity.DataBody> clz, OnResponseListener listener) {
        HttpRequestManager.get(url, null, enableCache, clz, listener);
    }

    protected void sendGetRequest(String url, HttpParams params, Class<? extends HttpEntity.DataBody> clz, OnResponseListener listener) {
        HttpRequestManager.get(url, params, clz, listener);
    }

    protected void sendGetRequest(String url, HttpParams params, boolean enableCache, Class<? extends HttpEntity.DataBody> clz, OnResponseListener listener) {
        HttpRequestManager.get(url, params, enableCache, clz, listener);
    }

    protected void sendPostRequest(String url, HttpParams params, Class<? extends HttpEntity.DataBody> clz, OnResponseListener listener) {
        HttpRequestManager.post(url, params, clz, listener);
    }
}
