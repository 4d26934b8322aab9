/*
 * Hook run on a parsed network response; returning true stops its delivery.
 */
package com.lanterel.kaikaifarm.user.http.ok;

import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

import okhttp3.Request;

public interface ResponseInterceptor {
    boolean onInterceptor(Request request, Object entity, OnResponseListener listener);
}
