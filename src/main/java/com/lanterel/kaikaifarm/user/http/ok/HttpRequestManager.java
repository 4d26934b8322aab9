/*
 * Builds and sends the app's GET and POST requests through one lazily created OkHttpClient, which
 * records the server clock from each response. sendHttpRequest checks connectivity, puts the
 * parameters in the URL for GET or in a form body for POST, adds the user-param and User-Agent
 * headers, and then creates an HttpRequestCallback with a login-timeout interceptor. The callback
 * serves any cache before the call is enqueued. Normal results reach the listener asynchronously
 * through the callback, while the early exits call the listener directly on the caller's thread.
 */
package com.lanterel.kaikaifarm.user.http.ok;

import android.text.TextUtils;

import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.http.simple.HttpParams;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;
import com.lanterel.kaikaifarm.user.utils.AppUtils;
import com.lanterel.kaikaifarm.user.utils.TimeUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestManager {
    private static final String TAG = "http_resquest"; // 日志打印

    /**
     * Created on first use by initClient and shared by every later request.
     */
    private static OkHttpClient mHttpClient; // 请求处理

    // 获取Http请求
    public static OkHttpClient getHttpClient() {
        initClient();
        return mHttpClient;
    }

    // 初始化请求处理
    private static void initClient() {
        if (mHttpClient == null) {
            // A server that sends no data fails after 20 seconds, while opening a connection may
            // take up to 40; the server-time interceptor is the only interceptor added here.
            mHttpClient = new OkHttpClient.Builder()
                    .readTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(40, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(new RecordServerTimeInterceptor()) // 获取服务器时间
                    .build();
        }
    }

    // get请求
    public static <T> void get(String url, HttpParams params, Class<? extends HttpEntity.DataBody> dataClass, OnResponseListener listener) {
        // The overloads without needCache pass false, so those requests never read or write the
        // cache.
        sendHttpRequest(Method.GET, url, params, false, dataClass, listener);
    }

    // get请求
    public static <T> void get(String url, HttpParams params, boolean needCache, Class<? extends HttpEntity.DataBody> dataClass, OnResponseListener listener) {
        sendHttpRequest(Method.GET, url, params, needCache, dataClass, listener);
    }

    // post请求
    public static <T> void post(String url, HttpParams params, Class<? extends HttpEntity.DataBody> dataClass, OnResponseListener listener) {
        sendHttpRequest(Method.POST, url, params, false, dataClass, listener);
    }

    // post请求
    public static <T> void post(String url, HttpParams params, boolean needCache, Class<? extends HttpEntity.DataBody> dataClass, OnResponseListener listener) {
        sendHttpRequest(Method.POST, url, params, needCache, dataClass, listener);
    }

    // 请求封装处理
    private static <T> void sendHttpRequest(int method, String url, HttpParams params, boolean needCache, Class<? extends HttpEntity.DataBody> dataClass, OnResponseListener listener) {
        // With no network the listener gets only onNetDisconnect; no cached data is delivered
        // either, because no callback is created.
        if (!AppUtils.isNetworkConnectivity()) {
            if (listener != null) {
                listener.onNetDisconnect();
            }
            return;
        }
        String requestUrl = url;
        // 处理GET请求参数
        if (method == Method.GET) {
            requestUrl = makeGetMethodUrl(url, params);
        } else if(method != Method.POST) {
            if (listener != null) {
                listener.onError("Method is not support");
            }
            if (AppConfig.isDebug()) {
                Logger.e("Method is not support");
            }
            return;
        }
        initClient();
        Request.Builder reqBuild = new Request.Builder();
        reqBuild.url(requestUrl);
        // The user-param value is read from AppConfig on every call, so it reflects the state at
        // send time.
        reqBuild.addHeader("user-param", AppConfig.getUserParams());
        reqBuild.addHeader("User-Agent", "kkfarm");
        // 处理POST请求参数
        if (method == Method.POST) {
            reqBuild.post(makePostBody(params));
        }

        // 请求数据整合
        Request request = reqBuild.build();
        // 请求处理
        HttpRequestCallback callback = new HttpRequestCallback(request, needCache, listener, dataClass);
        // Each request gets a fresh login-timeout interceptor, which can stop its response before
        // the listener sees it.
        callback.addResponseInterceptor(new LoginTimeOutInterceptor());
        // Must come before enqueue: the cached data is posted to the main Handler first, so the
        // listener sees the cache before the network result.
        callback.onBeforeCall();
        mHttpClient.newCall(request).enqueue(callback);
        // 打印本次请求信息
        showRequest(request, params);
    }

    // 组装POST请求的Body
    private static RequestBody makePostBody(HttpParams httpParams) {
        // An empty form body is used when there are no parameters, since a POST request still
        // needs a body.
        FormBody body = new FormBody.Builder().build();
        if (httpParams != null && !httpParams.isEmpty()) {
            Map<String, String> params = httpParams.generateStringMap();
            // Build FormBody Add Params
            FormBody.Builder builder = new FormBody.Builder();
            // Fields are added in the map's iteration order.
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
            body = builder.build();
        }
        return body;
    }

    // 在GET请求的Url尾添加参数
    private static String makeGetMethodUrl(String methodUrl, HttpParams params) {
        String resultUrl = methodUrl;
        if (params != null && !params.isEmpty()) {
            Map<String, String> stringParams = params.generateStringMap();
            final StringBuilder strUrl = new StringBuilder(methodUrl);
            if (methodUrl.indexOf("?") <= 0) {
                strUrl.append('?');
            } else if (!methodUrl.endsWith("?")) {
                strUrl.append('&');
            }
            for (String key : stringParams.keySet()) {
                // Keys and values are URI-encoded, and each pair ends with "&".
                strUrl.append(AppUtils.uriEncode(key)).append('=').append(AppUtils.uriEncode(stringParams.get(key))).append('&');
            }
            // Removes the "&" after the last pair.
            strUrl.deleteCharAt(strUrl.length() - 1);
            resultUrl = strUrl.toString();
        }
        return resultUrl;
    }

    // 日志处理
    private static void showRequest(Request request, HttpParams params) {
        if (AppConfig.isDebug()) {
            StringBuilder strPrint = new StringBuilder();
            strPrint.append("url -- ").append(request.url().toString()).append('\n');
            strPrint.append("method -- ").append(request.method()).append('\n');
            strPrint.append("user-param -- ").append(request.header("user-param")).append('\n');
            // Only POST requests list their form fields here; GET parameters already appear in the
            // URL.
            if ("POST".equals(request.method()) && params != null) {
                final Map<String, String> formData = params.generateStringMap();
                for (String key : formData.keySet()) {
                    strPrint.append(key).append(" -- ").append(formData.get(key)).append('\n');
                }
            }
            Logger.t(TAG).d(strPrint.toString());
        }
    }

    // 请求Method
    public static class Method {
        public static final int GET = 0;
        public static final int POST = 1;
    }

    // 请求日志拦截
    public static class ShowHttpLogInterceptor implements Interceptor {
        private static final String TAG = "http_core";

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // nanoTime is taken around proceed, so the time covers the rest of the chain; the
            // difference is divided by 1e6 for milliseconds, e.g. 12,345,678 ns prints as 12.3ms.
            long startTime = System.nanoTime();
            showHttpRequest(chain, request);
            Response response = chain.proceed(request);
            long endTime = System.nanoTime();
            showHttpResponse(response, startTime, endTime);
            return response;
        }

        // 打印本次请求的信息
        private void showHttpRequest(Chain chain, Request request) {
            if (AppConfig.isDebug()) {
                Logger.t(TAG).d(String.format("Sending request %s on %s%n%s",
                        request.url(), chain.connection(), request.headers()));
            }
        }

        // 打印本次响应的信息
        private void showHttpResponse(Response response, long startTime, long endTime) {
            if (AppConfig.isDebug()) {
                Logger.t(TAG).d(String.format("Received response for %s in %.1fms%n%s",
                        response.request().url(), (endTime - startTime) / 1e6d, response.headers()));
            }
        }
    }

    // 获取服务器时间拦截
    public static class RecordServerTimeInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            recordServerTime(response);
            return response;
        }

        // 服务器时间计算
        private void recordServerTime(Response response) {
            // Parses the standard HTTP Date header with an English locale because its day and
            // month names are English, then stores the epoch milliseconds in AppConfig.
            String strServerTime = response.header("Date");
            if (!TextUtils.isEmpty(strServerTime)) {
                try {
                    Date serverTime = TimeUtils.stringToDate(strServerTime, "EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                    long serverMillieTime = serverTime.getTime();
                    AppConfig.updateServerMilleTime(serverMillieTime);
                } catch (Exception e) {
                    if (AppConfig.isDebug()) {
                        Logger.e(e, "从服务端接口获取服务器时间出错", e);
                    }
                }
            }
        }
    }

    // Http header 拦截
    private static class NormalHttpHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Sets User-Agent only when the request has none, so a value set by the caller wins.
            if (TextUtils.isEmpty(request.header("User-Agent"))) { // 添加User-Agent
                Request.Builder requestBuilder = chain.request().newBuilder()
                        .header("User-Agent", "kkfarm");
                return chain.proceed(requestBuilder.build());
            }
            return chain.proceed(request);
        }
    }
}
