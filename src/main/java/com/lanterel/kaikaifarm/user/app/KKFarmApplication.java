package com.lanterel.kaikaifarm.user.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.MediaService;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.lanterel.kaikaifarm.user.http.ConfigHttpManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.zxy.tiny.Tiny;

/**
 * 应用入口: 初始化图片加载、日志、定位、媒体上传,读取配置并在启动时同步配置和作物数据
 */
public class KKFarmApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static KKFarmApplication sInstance;
    private static Handler sMainHandler;
    private static BaseActivity sTopActivity;
    private static LocationClient sLocationClient;
    private static MediaService sMediaService;
    private static DisplayImageOptions sCacheInMemoryOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sMainHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(this);

        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(getCacheInMemoryDisplayOptions()).build());
        Logger.addLogAdapter(new AndroidLogAdapter());
        SDKInitializer.initialize(this);
        Tiny.getInstance().init(this);
        sLocationClient = new LocationClient(this);

        AppConfig.readLocalConfig();
        sMediaService = new MediaService(AppConfig.getHttpFunctionUrl() + "media/upload");
        ConfigHttpManager.getInstance().requestConfigFile();
        AppConfig.recordAppLaunchTime();
        PlantSourceManager.updatePlantSource();
    }

    public static KKFarmApplication getInstance() {
        return sInstance;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    /**
     * 最近一个进入前台且未销毁的界面,没有时为null
     */
    public static BaseActivity getTopActivity() {
        return sTopActivity;
    }

    public static LocationClient getLocationClient() {
        return sLocationClient;
    }

    public static MediaService getMediaService() {
        return sMediaService;
    }

    public static DisplayImageOptions getCacheInMemoryDisplayOptions() {
        if (sCacheInMemoryOptions == null) {
            sCacheInMemoryOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sCacheInMemoryOptions;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivity) {
            sTopActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == sTopActivity) {
            sTopActivity = null;
        }
    }
}
