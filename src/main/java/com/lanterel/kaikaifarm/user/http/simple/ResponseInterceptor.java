package com.lanterel.kaikaifarm.user.http.simple;

import com.android.volley.Request;

/**
 * 拦截服务端返回的结果
 */
public interface ResponseInterceptor<LoginResult> {

    /**
     * 拦截服务端返回的结果
     *
     * @param request         网络请求的request
     * @param httpResult      需要拦截的结果，其具体类型需要判断
     * @param onResponseListener 发起请求的地方所添加的回调
     * @return 如果有拦截，返回true；否则返回false
     */
    boolean onInterceptor(Request request, Object httpResult, OnResponseListener onResponseListener);

}
