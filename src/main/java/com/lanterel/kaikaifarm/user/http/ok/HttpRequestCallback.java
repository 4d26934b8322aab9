/*
 * Handles the outcome of one OkHttp call and turns it into listener calls on the main thread.
 * onBeforeCall first serves a cached body for the current user and URL, then OkHttp calls
 * onResponse or onFailure on its worker thread. Both paths meet in response(), which decrypts and
 * parses the body with a Gson that has custom deserializers, runs the response interceptors once
 * for network data, refreshes the cache, and posts the entity or an error through the
 * application's main Handler.
 */
package com.lanterel.kaikaifarm.user.http.ok;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.entity.Address;
import com.lanterel.kaikaifarm.user.entity.Card;
import com.lanterel.kaikaifarm.user.entity.FarmDynamic;
import com.lanterel.kaikaifarm.user.entity.UserDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.farm.bonus.BonusVisitor;
import com.lanterel.kaikaifarm.user.gsondeser.AddressDeserializer;
import com.lanterel.kaikaifarm.user.gsondeser.CardDeserializer;
import com.lanterel.kaikaifarm.user.gsondeser.FarmDynamicDeserializer;
import com.lanterel.kaikaifarm.user.gsondeser.UserDynamicDeserializer;
import com.lanterel.kaikaifarm.user.http.cache.JsonCache;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;
import com.lanterel.kaikaifarm.user.utils.AEScrypt;
import com.lanterel.kaikaifarm.user.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestCallback implements Callback {
    private static final String TAG = "http_response"; // 日志打印

    private final Request mRequest; // 请求信息

    private final boolean needCache; // 是否需要缓存响应

    private final OnResponseListener mResponseListener; // 响应处理接口

    private Gson mGson; // JSON序列化实现

    private final Class<? extends HttpEntity.DataBody> dataClass; // 服务端返回的解析类型

    /**
     * Filled before the call starts and cleared after the first network response, so each
     * interceptor sees at most one response.
     */
    private List<ResponseInterceptor> mInterceptorList = new ArrayList<>(); // 响应拦截器

    public HttpRequestCallback(Request request, boolean needCache, OnResponseListener listener, Class<? extends HttpEntity.DataBody> dataClass) {
        mRequest = request;
        this.needCache = needCache;
        this.dataClass = dataClass;
        // A no-op listener replaces null, so every later delivery can call mResponseListener
        // without a null check.
        if (listener == null) {
            mResponseListener = new OnResponseListener() {
                @Override
                public void onSucces(HttpEntity entity, boolean isCache) {
                    // dummy
                }

                @Override
                public void onError(String errorMessage) {
                    // dummy
                }

                @Override
                public void onNetDisconnect() {
                    // dummy
                }
            };
        } else {
            mResponseListener = listener;
        }
        // 初始化自定义类型解析器
        mGson = new GsonBuilder()
                .registerTypeAdapter(Address.class, new AddressDeserializer())
                .registerTypeAdapter(UserDynamic.class, new UserDynamicDeserializer())
                .registerTypeAdapter(FarmDynamic.class, new FarmDynamicDeserializer())
                .registerTypeAdapter(Card.class, new CardDeserializer())
                .create();
    }

    // 添加Response拦截器
    public void addResponseInterceptor(ResponseInterceptor interceptor) {
        // indexOf compares with equals, so adding an interceptor that is already in the list does
        // nothing.
        if (mInterceptorList.indexOf(interceptor) < 0) {
            mInterceptorList.add(interceptor);
        }
    }

    private String differentiateUser(String url) {
        if (AppConfig.getUser() == null) {
            return null;
        } else {
            return AppConfig.getUser().getUid() + ":" + url;
        }
    }

    // 即将请求服务器
    public void onBeforeCall() {
        // 获取缓存
        if (needCache) {
            // Runs on the caller's thread before the call is enqueued, so the cached entity is
            // posted to the main Handler ahead of any network result.
            final String cache = JsonCache.readCacheFiles(differentiateUser(mRequest.url().toString()));
            if (!TextUtils.isEmpty(cache)) {
                response(cache, true);
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Timeouts get their own message; any other I/O failure is logged in debug builds and
        // reported with a generic message.
        if (e instanceof SocketTimeoutException) {
            deliverError("连接超时");
        } else {
            if (AppConfig.isDebug()) {
                showErrorResponse(call.request(), "服务端响应出错", e);
            }
            deliverError("服务端响应出错");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() == null) {
            deliverError("服务器异常");
            return;
        }
        String strData;
        try {
            // string() reads the whole body at once; a read failure is reported as a data error.
            strData = response.body().string();
        } catch (IOException e) {
            deliverError("获取数据出错");
            return;
        }
        // The HTTP status code is not consulted, so any non-empty body goes on to response() and
        // is judged by its parsed content.
        if (TextUtils.isEmpty(strData)) {
            deliverError("获取数据出错");
        } else {
            response(strData, false);
        }
    }

    // 抛送错误信息到主线程
    private void deliverError(String errorMessage) {
        KKFarmApplication.getMainHandler().post(new DeliverErrorRunnable(errorMessage));
    }

    // 抛送响应实体到主线程
    private void deliverResponse(HttpEntity entity, boolean isCache) {
        KKFarmApplication.getMainHandler().post(new DeliverResponseRunnable(entity, isCache));
    }

    // 显示获取奖励toast
    private void showGetBonusToast(HttpEntity entity) {
        // Updates the shared bonus total and shows the points earned by this request; an entity
        // without a body or without bonus info changes nothing.
        if (entity.getD() == null) {
            return;
        }
        HttpEntity.BonusEntity bonusInfo = entity.getD().getGlobalBonus();
        if (bonusInfo != null) {
            BonusVisitor.update(bonusInfo.getTotalBonus());
            ToastUtils.showShortToast("获得" + bonusInfo.getDoBonus() + "积分");
        }
    }

    // 响应成功，开始数据处理
    private void response(String strResponse, boolean isCache) {
        Pair<HttpEntity, String> result;
        HttpEntity entity;
        try {
            result = resolveEntity(strResponse, dataClass);
            entity = result.first;
        } catch (JsonSyntaxException e) {
            // Unparsable cached text is dropped silently so the network result can still arrive;
            // only network data reports an error and logs the raw text.
            if (!isCache) {
                deliverError("数据处理出错");
                showErrorResponse(mRequest, "数据处理出错\n" + strResponse, e);
            }
            return;
        }
        if (!isCache) {
            boolean isInterpector = false;
            // There is no break, so every interceptor runs even after an earlier one has claimed
            // the response.
            for (ResponseInterceptor interceptor : mInterceptorList) {
                if (interceptor.onInterceptor(mRequest, entity, mResponseListener)) {
                    isInterpector = true;
                }
            }
            mInterceptorList.clear();
            // A claimed response is neither cached nor delivered, and this callback does not call
            // the listener for it.
            if (isInterpector) {
                return;
            }
        }
        // The raw body is stored before decryption, so a later cache read goes through the same
        // decryption in resolveEntity.
        if (needCache && !isCache) {
            // 缓存Json字符串
            JsonCache.wirteCacheFiles(differentiateUser(mRequest.url().toString()), strResponse);
        }
        deliverResponse(entity, isCache);
        if (!isCache) {
            // 打印服务器响应数据
            showResponse(mRequest, strResponse, AppConfig.isNeedAes(), result.second);
        }
    }

    // 解析并处理服务端返回的数据
    private Pair<HttpEntity, String> resolveEntity(String strResponse, Class<? extends HttpEntity.DataBody> dataClass) throws JsonSyntaxException {
        // 数据解密
        String decryptData = strResponse;
        // A decryption failure is rethrown as JsonSyntaxException so that response() handles it in
        // the same catch as a parse error.
        if (AppConfig.isNeedAes()) {
            try {
                decryptData = AEScrypt.decryptString(strResponse, AppConfig.getServerInterfaceDataAesPassword(), "3040500107082060");
            } catch (Exception e) {
                throw new JsonSyntaxException("数据解密失败");
            }
        }
        // 提取业务数据字符串
        String strData = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(decryptData);
            // The "d" member is taken out as its own text so it can be parsed into the caller's
            // dataClass; without "d", strData stays empty and the entity keeps whatever Gson
            // filled in.
            if (jsonObject.has("d")) {
                strData = jsonObject.getString("d");
                jsonObject.remove("d");
            }
        } catch (JSONException e) {
            throw new JsonSyntaxException("数据解析失败");
        }
        // 封装数据实体
        HttpEntity httpEntity = mGson.fromJson(decryptData, HttpEntity.class);
        // 封装业务数据实体
        if (!TextUtils.isEmpty(strData)) {
            // A null dataClass falls back to the base DataBody type.
            httpEntity.setD(mGson.fromJson(strData, dataClass != null ? dataClass : HttpEntity.DataBody.class));
        }
        // The decrypted text is returned beside the entity only for the debug log in showResponse.
        return Pair.create(httpEntity, decryptData);
    }

    // 错误打印
    private void showErrorResponse(Request request, String errorMessage, Throwable throwable) {
        if (AppConfig.isDebug()) {
            final String strRequestUrl = request.url().toString();
            Logger.t(TAG).e(throwable, "url -- " + strRequestUrl + "\n" + "errorMessage -- " + errorMessage + "\n", throwable);
        }
    }

    // 响应打印
    private void showResponse(Request request, String strResponse, boolean isAes, String decryptData) {
        if (AppConfig.isDebug()) {
            StringBuilder strPrint = new StringBuilder();
            strPrint.append("url -- ").append(request.url().toString()).append('\n');
            strPrint.append("data -- ").append(strResponse).append('\n');
            strPrint.append("aes -- ").append(String.valueOf(isAes)).append('\n');
            if (isAes) {
                strPrint.append("解密后的数据 -- ").append(decryptData);
            }
            Logger.t(TAG).d(strPrint.toString());
        }
    }

    // 错误信息通知
    private class DeliverErrorRunnable implements Runnable {
        private String mErrorMessage;

        public DeliverErrorRunnable(String errorMessage) {
            mErrorMessage = errorMessage;
        }

        @Override
        public void run() {
            mResponseListener.onError(mErrorMessage);
        }
    }

    // 实体通知
    private class DeliverResponseRunnable implements Runnable {
        private HttpEntity mEntity;
        private boolean isCache;

        public DeliverResponseRunnable(HttpEntity entity, boolean isCache) {
            mEntity = entity;
            this.isCache = isCache;
        }

        @Override
        public void run() {
            // An exception from the listener is caught and logged in debug builds so the bonus
            // toast below still runs.
            try {
                mResponseListener.onSucces(mEntity, isCache);
            } catch (Exception e) {
                if (AppConfig.isDebug()) {
                    Logger.e(e, "程序运行出错", e);
                }
            }
            // Runs for cached deliveries as well as network ones, always after the listener has
            // been called.
            showGetBonusToast(mEntity);
        }
    }
}
