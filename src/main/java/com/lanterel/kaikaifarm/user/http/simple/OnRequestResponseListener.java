/*
 * Bridges a Volley string request to a typed OnResponseListener. The raw body is optionally
 * AES-decrypted, parsed with Gson into the requested class, passed through the registered
 * interceptors, optionally cached per user and then delivered. checkCache can deliver a cached
 * body first with cached=true, and the later network reply arrives through onResponse with
 * cached=false, so a caller may get onSucces twice. Volley failures become onNetDisconnect for
 * NetworkError and onError for everything else. VersatileRequest uses one instance as both its
 * success and error listener and hands it the response headers before parsing.
 */
package com.lanterel.kaikaifarm.user.http.simple;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.entity.Address;
import com.lanterel.kaikaifarm.user.entity.FarmDynamic;
import com.lanterel.kaikaifarm.user.entity.UserDynamic;
import com.lanterel.kaikaifarm.user.gsondeser.AddressDeserializer;
import com.lanterel.kaikaifarm.user.gsondeser.FarmDynamicDeserializer;
import com.lanterel.kaikaifarm.user.gsondeser.UserDynamicDeserializer;
import com.lanterel.kaikaifarm.user.http.cache.JsonCache;
import com.lanterel.kaikaifarm.user.utils.AEScrypt;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OnRequestResponseListener<T> implements Response.Listener<String>, Response.ErrorListener {

    private final Class<T> clz;
    private final boolean cache;
    private final String cUrl;
    private final OnResponseListener<T> cOnResponseListener;

    /**
     * Interceptors are used once: response() clears the list after the first body that parses, so
     * a network reply that follows a cached delivery runs with no interceptors.
     */
    private List<ResponseInterceptor> mInterceptorList = new ArrayList<>();
    private Request mRequest;

    public OnRequestResponseListener(Class<T> clz, boolean cache, String url,
                                     OnResponseListener<T> onResponseListener) {
        this.clz = clz;
        this.cache = cache;
        this.cUrl = url;
        this.cOnResponseListener = onResponseListener;
    }

    /**
     * Headers are kept only when the caller's listener is an OnResponsWithHeadersListener;
     * otherwise they are dropped.
     */
    void setHeaders(Map<String, String> headers) {
        if (cOnResponseListener instanceof OnResponsWithHeadersListener) {
            ((OnResponsWithHeadersListener) cOnResponseListener).setHeaders(headers);
        }
    }


    public void setRequest(Request request) {
        mRequest = request;
    }

    public void addResponseInterceptor(ResponseInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptorList.add(interceptor);
        }
    }

    /**
     * The cache key is the user's uid before the URL, so uid 42 with url /farm/list gives
     * 42:/farm/list and users get separate entries; with no user in AppConfig the key is null.
     */
    private String differentiateUser(String url) {
        if (AppConfig.getUser() == null) {
            return null;
        } else {
            return AppConfig.getUser().getUid() + ":" + url;
        }
    }

    public void checkCache() {
        if (cache) {
            String data = JsonCache.readCacheFiles(differentiateUser(cUrl));
            if (!TextUtils.isEmpty(data)) {
                response(data, true);
            }
        }
    }

    private void response(String json, boolean cached) {
        T entity;

        try {
            entity = resolveEntity(json, clz);
        } catch (JsonSyntaxException e) {
            if (AppConfig.isDebug()) {
                Logger.e(e, "解析服务端获取的数据出错", e);
            }

            // A body that will not parse or decrypt from the cache is skipped without a callback,
            // so the caller still gets the network result.
            if (cached) { // 此时是获取的是缓存的数据
                return;
            }

            cOnResponseListener.onError(e.getMessage());
            return;
        }

        boolean isInterceptor = false;

        // Every interceptor runs even after one returns true, and a single true suppresses both
        // caching and onSucces.
        for (ResponseInterceptor interceptor : mInterceptorList) {
            if (interceptor.onInterceptor(mRequest, entity, cOnResponseListener)) {
                isInterceptor = true;
            }
        }
        mInterceptorList.clear();

        if (!isInterceptor) {
            // Only fresh network bodies are cached, and only when cache is true; the stored json
            // is the raw, still-encrypted text, so reading it back goes through the same
            // decryption.
            if (!cached && cache) {
                JsonCache.wirteCacheFiles(differentiateUser(cUrl), json);
            }

            cOnResponseListener.onSucces(entity, cached);
        }
    }

    /**
     * 如果需要，对数据解密并转成实体类
     *
     * @param json 从服务端接口获取的数据
     * @param clz  实体类类型
     * @return 返回的数据实体
     */
    private <T> T resolveEntity(String json, Class<T> clz) {
        if (AppConfig.isNeedAes()) {
            try {
                json = AEScrypt.decryptString(json, AppConfig.getServerInterfaceDataAesPassword(), "3040500107082060");
                if (AppConfig.isDebug()) {
                    Logger.d("url -- " + cUrl + "\n 接口返回的数据 -- " + json);
                }
            } catch (Exception e) {
                if (AppConfig.isDebug()) {
                    Logger.e(e, "数据解密失败", e);
                }

                // Rethrowing as JsonSyntaxException lets response() treat a decryption failure
                // exactly like a parse error.
                throw new JsonSyntaxException("数据解密失败");
            }
        }

        // A new Gson is built on every call, with custom deserializers for Address, UserDynamic
        // and FarmDynamic; other types use Gson's default mapping.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Address.class, new AddressDeserializer())
                .registerTypeAdapter(UserDynamic.class, new UserDynamicDeserializer())
                .registerTypeAdapter(FarmDynamic.class, new FarmDynamicDeserializer())
                .create();
        return gson.fromJson(json, clz);
    }

    @Override
    public void onResponse(String response) {
        response(response, false);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (volleyError instanceof NetworkError) { // 无网络连接
            cOnResponseListener.onNetDisconnect();
        } else {
            cOnResponseListener.onError(volleyError.getMessage());
        }
    }

}
