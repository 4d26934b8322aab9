/*
 * Fetches two remote text files with OkHttp and turns their JSON into app state. checkNeedUpdate
 * parses an update descriptor into AppUpdateEntity and hands it to the caller's listener.
 * requestConfigFile parses the config into ConfigEntity, stores it in AppConfig, persists it and
 * announces it over EventBus on the main thread. Both requests are asynchronous, and their
 * callbacks run on OkHttp worker threads, so the listener is not called on the UI thread. Failures
 * are only logged, and only when AppConfig.isDebug() is true, so callers never receive an error
 * callback. AppConfig's success flag is the shared state that makes later config responses be
 * ignored once one has been applied.
 */
package com.lanterel.kaikaifarm.user.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.AppUpdateEntity;
import com.lanterel.kaikaifarm.user.app.ConfigEntity;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.entity.event.ConfigUpdateEventMessage;
import com.lanterel.kaikaifarm.user.http.ok.HttpRequestManager;
import com.lanterel.kaikaifarm.user.http.simple.OnCheckAppUpdateListener;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 配置文件http请求管理类
 */

public class ConfigHttpManager {

    /**
     * Eagerly created single instance; the private constructor keeps it the only one.
     */
    private static ConfigHttpManager mInstance = new ConfigHttpManager();

    private ConfigHttpManager() {
    }

    public static ConfigHttpManager getInstance() {
        return mInstance;
    }

    /**
     * 检测是否需要更新
     */
    public void checkNeedUpdate(final OnCheckAppUpdateListener listener) {

        Request request = new Request.Builder()
                .url("https://cfg.config-host.example/user/up.txt")
                .build();

        // enqueue returns at once; onFailure or onResponse runs later on an OkHttp background
        // thread.
        HttpRequestManager.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (AppConfig.isDebug()) {
                    Logger.e(e, "请求检测更新出错", e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is null-checked before string(), which reads the whole body into memory
                // and closes it.
                if (response.body() == null) {
                    if (AppConfig.isDebug()) {
                        Logger.e("请求检测更新出错，body为空");
                    }
                    return;
                }
                try {
                    String body = response.body().string();
                    if (TextUtils.isEmpty(body)) {
                        if (AppConfig.isDebug()) {
                            Logger.e("请求检测更新出错，读取数据到的数据为空");
                        }
                    } else {
                        if (AppConfig.isDebug()) {
                            Logger.d("检测更新内容 -- " + body);
                        }
                        Gson gson = new Gson();
                        // A body that is not valid JSON for AppUpdateEntity throws
                        // JsonSyntaxException, which is caught below and only logged; in that case
                        // the listener hears nothing.
                        AppUpdateEntity entity = gson.fromJson(body, AppUpdateEntity.class);
                        if (entity != null && listener != null) {
                            listener.onSucces(entity);
                        }
                    }
                } catch (IOException | JsonSyntaxException e) {
                    if (AppConfig.isDebug()) {
                        Logger.e("请求检测更新出错，读取数据出错，" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 请求配置文件
     * 不携带错误回调
     */
    public void requestConfigFile() {
        // Uses the debug or release config address chosen by getConfigUrl.
        requestConfigFile(getConfigUrl());
    }

    /**
     * 请求配置文件
     *
     * @param url 配置文件地址
     */
    public void requestConfigFile(String url) {
        if (TextUtils.isEmpty(url)) { //url为空,不请求
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .build();

        HttpRequestManager.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (AppConfig.isDebug()) {
                    Logger.e(e, "获取配置文件出错", e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Once a config has been applied, later responses are dropped. The response is
                // closed here because its body will not be read, which releases the connection.
                if (AppConfig.isGetConfigSucceed()) { //已经成功请求到配置文件
                    response.close();
                    return;
                }
                if (response.body() == null) {
                    if (AppConfig.isDebug()) {
                        Logger.e("获取配置文件出错，body为空");
                    }
                    return;
                }
                try {
                    String body = response.body().string();
                    if (TextUtils.isEmpty(body)) {
                        if (AppConfig.isDebug()) {
                            Logger.e("获取配置文件出错，读取数据到的数据为空");
                        }
                    } else {
                        if (AppConfig.isDebug()) {
                            Logger.d("配置文件内容 -- " + body);
                        }
                        // Parsing happens in responseConfig, so a JsonSyntaxException thrown there
                        // propagates back into the catch below.
                        responseConfig(body);
                    }
                } catch (IOException | JsonSyntaxException e) {
                    if (AppConfig.isDebug()) {
                        Logger.e("获取配置文件出错，读取数据出错，" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 解析返回的配置
     */
    private void responseConfig(String json) {
        Gson gson = new Gson();
        ConfigEntity configEntity = gson.fromJson(json, ConfigEntity.class);
        if (configEntity != null) {
            // The entity is set before it is saved and before the success flag is raised, so any
            // code that sees the flag or the event can read the new config from AppConfig.
            AppConfig.setConfigEntity(configEntity);
            AppConfig.saveConfigToLocal();
            AppConfig.setGetConfigSucceed(true);
        }
        // Posted through the main handler so EventBus delivery starts on the UI thread rather than
        // the OkHttp thread; it is posted even when Gson yields null and nothing was stored.
        KKFarmApplication.getMainHandler().post(() ->
                EventBus.getDefault().post(new ConfigUpdateEventMessage()));
    }

    /**
     * 获取配置文件地址
     */
    private String getConfigUrl() {
        // Picks the development config file when AppConfig.isDebug() is true, otherwise the
        // release one.
        return AppConfig.isDebug() ? "https://cfg.config-host.example/user_dev/android_01.00.00.txt" : "https://cfg.config-host.example/user/android_01.00.00.txt";
    }
}
