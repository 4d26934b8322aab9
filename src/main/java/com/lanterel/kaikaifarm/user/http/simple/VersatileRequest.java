/*
 * A Volley StringRequest that sends either a given parameter map or one built from HttpParams, and
 * adds a user-param header each time headers are read. It hands parsing and delivery to an
 * OnRequestResponseListener, which serves as both its success and error listener. On every network
 * reply, and on errors that carry a response, it reads the HTTP Date header to update AppConfig's
 * server time. It passes the response headers to the listener before the body is parsed. In debug
 * builds it logs params, headers and bodies.
 */
package com.lanterel.kaikaifarm.user.http.simple;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.utils.TimeUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VersatileRequest extends StringRequest {

    private static final String TAG = "VersatileRequest";

    public Map<String, String> cParams;

    private HashMap<String, String> cHeaders;

    private OnRequestResponseListener cListener;

    public VersatileRequest(int method, String url,
                            OnRequestResponseListener listener) {
        super(method, url, listener, listener);
        // Volley's own response cache is turned off, so the only caching comes from the listener's
        // JsonCache path.
        super.setShouldCache(false);

        cHeaders = new HashMap<>();
        cListener = listener;
    }

    public void setParams(Map<String, String> params) {
        this.cParams = params;
    }

    /**
     * A null HttpParams leaves any map set earlier unchanged.
     */
    public void setParams(HttpParams params) {
        if (params != null) {
            this.cParams = params.generateStringMap();
        }
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params;

        // Without params set, this falls back to StringRequest's default.
        if (cParams == null) {
            params = super.getParams();
        } else {
            params = cParams;
        }

        if (AppConfig.isDebug()) {
            showParams(params);
        }

        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The header is re-read from AppConfig each time Volley asks for headers, and it
        // overwrites any user-param supplied through addHeaders.
        cHeaders.put("user-param", AppConfig.getUserParams());

        if (AppConfig.isDebug()) {
            showHeaders(cHeaders);
        }

        return cHeaders;
    }


    public void addHeaders(HashMap<String, String> headers) {
        cHeaders.putAll(headers);
    }

    @Override
    protected void deliverResponse(String response) {
        if (AppConfig.isDebug()) {
            showResponse(response);
        }
        super.deliverResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null) {
            recordServerTime(volleyError.networkResponse);
        }

        return volleyError;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // This runs in Volley's network thread before the body is parsed and delivered, so an
        // OnResponsWithHeadersListener already holds its headers when onSucces is called.
        recordServerTime(response);
        cListener.setHeaders(response.headers);

        return super.parseNetworkResponse(response);
    }

    private void recordServerTime(NetworkResponse response) {
        // Expects the RFC 1123 form of the HTTP Date header; the English locale is needed to parse
        // the day and month abbreviations, and the GMT time becomes epoch milliseconds.
        String formatTime = response.headers.get("Date");
        if (!TextUtils.isEmpty(formatTime)) {
            try {
                long time = TimeUtils.stringToDate(formatTime, "EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).getTime();
                AppConfig.updateServerMilleTime(time);
            } catch (Exception e) {
                // A Date header that fails to parse is only logged, and the stored server time
                // stays as it was.
                if (AppConfig.isDebug()) {
                    Logger.e(e, "从服务端接口获取服务器时间出错", e);
                }
            }
        }
    }

    private void showParams(Map<String, String> params) {
        StringBuilder paramsInfo = new StringBuilder("-----------------HttpParams------------------\n");
        paramsInfo.append("url -- ").append(getUrl()).append('\n');
        for (String key : params.keySet()) {
            paramsInfo.append(key).append(" -- ").append(params.get(key)).append('\n');
        }
        paramsInfo.append("------------------------------------------------\n");

        Log.d(TAG, paramsInfo.toString());
    }

    private void showHeaders(Map<String, String> headers) {
        StringBuilder headersInfo = new StringBuilder("-----------------HttpHeaders------------------\n");
        headersInfo.append("url -- ").append(getUrl()).append('\n');
        for (String key : headers.keySet()) {
            headersInfo.append(key).append(" -- ").append(headers.get(key)).append('\n');
        }
        headersInfo.append("------------------------------------------------\n");

        Log.d(TAG, headersInfo.toString());
    }

    private void showResponse(String response) {
        StringBuilder responseInfo = new StringBuilder("-----------------HttpResponse------------------\n");
        responseInfo.append("url -- ").append(getUrl()).append('\n');
        responseInfo.append(response).append('\n');
        responseInfo.append("------------------------------------------------\n");

        Log.d(TAG, responseInfo.toString());
    }

}
