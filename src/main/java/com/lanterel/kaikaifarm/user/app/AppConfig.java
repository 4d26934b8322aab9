/*
 * Holds app-wide state in one lazily created singleton. That state is the server config, the
 * logged-in user, the session key, the device id, the chosen city and farm, and a server clock
 * estimate. Static accessors wrap it. Most values are cached in memory and read back from
 * SharedPreferenceManager the first time they are needed, so they survive a restart. The
 * config-backed getters dereference mConfigEntity without a null check, so readLocalConfig or
 * setConfigEntity must have supplied a config first. The session key, the server clock and the
 * device MAC are combined and AES-encrypted to build the user_params string.
 */
package com.lanterel.kaikaifarm.user.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.lanterel.kaikaifarm.user.entity.City;
import com.lanterel.kaikaifarm.user.entity.Farm;
import com.lanterel.kaikaifarm.user.entity.User;
import com.lanterel.kaikaifarm.user.utils.AEScrypt;
import com.lanterel.kaikaifarm.user.utils.AppUtils;
import com.lanterel.kaikaifarm.user.utils.UserHelper;
import com.lanterel.kaikaifarm.user.widget.dialog.EnableDebugDialog;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 为应用相关的配置信息(如用户信息，服务器时间，是否启用Debug等等)
 * 提供相关访问工具的单例类
 */
public class AppConfig {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AppConfig mInstance;
    /**
     * Parsed server config; null until readLocalConfig succeeds or setConfigEntity is called.
     */
    private ConfigEntity mConfigEntity;
    private AtomicBoolean isGetConfigSucceed = new AtomicBoolean(false);
    private User mLoginUser;
    private City mCurrCity;
    /**
     * In-memory copy of the "sesskey" preference; getSessionKey fills it lazily.
     */
    private String mSessionKey;
    private String mDeviceId;
    private ServerTime mServerTime = new ServerTime();
    private List<City> mServeCityList;
    /**
     * Farm id index built from the config's farm list on the first getFarm call.
     */
    private SparseArray<Farm> mFarmMap;
    /**
     * Stays null until getCurrentFarm defaults it or setCurrentFarm sets it.
     */
    private Farm mCurrFarm;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (mInstance == null) {
            synchronized (AppConfig.class) {
                if (mInstance == null)
                    mInstance = new AppConfig();
            }
        }
        return mInstance;
    }

    /**
     * 通过{@link EnableDebugDialog}工具类
     * 判断当前是否运行为Debug模式
     *
     * @return true运行为Debug模式, false运行为正式模式
     */
    public static boolean isDebug() {
        return EnableDebugDialog.isEnableDebug();
    }

    /**
     * 通过{@link EnableDebugDialog}工具类
     * 判断参与服务器通信的字段是否需要加密
     *
     * @return true字段加密, false字段不加密
     */
    public static boolean isNeedAes() {
        return EnableDebugDialog.isNeedAES();
    }

    /**
     * 记录兑换红包成功的时间(服务器时间, 单位秒)
     */
    public static void recordExchangeBonusTime() {
        // Stores server time in seconds, not wall-clock millis, so comparisons must also use
        // getServerTime.
        SharedPreferenceManager.put("last_exchange_bonus_time", getServerTime());
    }

    /**
     * 获取最后一次兑换红包的时间(服务器时间, 单位秒)
     */
    public static int getLastExchageBonusTime() {
        return SharedPreferenceManager.getInt("last_exchange_bonus_time");
    }

    /**
     * 获取植物的播种记录
     *
     * @return 返回完整的播种URL地址
     */
    public static String getPlantRecordUrl() {
        // Debug mode returns a fixed url and skips the config; release mode reads the config's H5
        // url block.
        return isDebug() ? "http://192.168.8.24:8088/helper/group.html?sn=" : getInstance().mConfigEntity.getH5Url().getPlantRecordUrl();
    }

    public static String getFarmAboutUrl() {
        return getInstance().mConfigEntity.getH5Url().getFarmAboutUrl();
    }

    /**
     * 获取红包分享地址
     */
    public static String getShareRedbagUrl() {
        return getInstance().mConfigEntity.getH5Url().getRedbagShareUrl();
    }

    /**
     * 获取种植详情的URL
     */
    public static String getPlantDetailUrl() {
        return getInstance().mConfigEntity.getH5Url().getPlantDetailUrl();
    }

    /**
     * 获取商品详情的URL
     *
     * @return 返回完整的URL地址
     */
    public static String getGoodsDetailUrl() {
        return getInstance().mConfigEntity.getH5Url().getGoodsDetailUrl();
    }

    /**
     * 获取卡片详情URL
     */
    public static String getCardDetailUrl() {
        return getInstance().mConfigEntity.getH5Url().getCardDetail();
    }

    /**
     * 获取奖金商品详情URL
     */
    public static String getBonusGoodsDetailUrl() {
        return getInstance().mConfigEntity.getH5Url().getBonusGoodsDetailUrl();
    }

    public static ConfigEntity.PkgField getShareRedbagField() {
        return getInstance().mConfigEntity.getSharePackage().getField();
    }

    public static void recordHotActivitiesDialogShowTime() {
        // Unlike the bonus time, this stores device wall-clock milliseconds.
        SharedPreferenceManager.put("hot_activities_show_time", System.currentTimeMillis());
    }

    public static long getLastHotActivitiesDialogShowTime() {
        return SharedPreferenceManager.getLong("hot_activities_show_time", 0L);
    }

    /**
     * 记录软件开启的时间
     */
    public static void recordAppLaunchTime() {
        // The old current time must be copied to "last" before it is overwritten. Example: stored
        // current is 1000 and now is 5000; afterwards last=1000 and current=5000.
        long currLaunchTime = SharedPreferenceManager.getLong("app_current_launch_time");
        SharedPreferenceManager.put("app_last_launch_time", currLaunchTime);
        SharedPreferenceManager.put("app_current_launch_time", System.currentTimeMillis());
    }

    /**
     * 获取当前App最新的使用间隔时间(两次启动app的时间差)
     *
     * @return 返回距离上次启动app的时间差, 没有上次启动记录时返回Long.MAX_VALUE
     */
    public static long getAppLaunchedTimeSpacing() {
        long lastLaunchTime = SharedPreferenceManager.getLong("app_last_launch_time");
        // A value of 0 or less means there was no earlier launch, as after the first
        // recordAppLaunchTime when current was still 0. With last=1000 and current=5000 the result
        // is 4000 ms.
        if (lastLaunchTime <= 0)
            return Long.MAX_VALUE; // 没有上次启动记录,返回一个很大的数
        long currLaunchTime = SharedPreferenceManager.getLong("app_current_launch_time");
        return currLaunchTime - lastLaunchTime;
    }

    public static String getUmengChannelName() {
        String channelName = "kkfarm";
        try {
            Context context = KKFarmApplication.getInstance();
            PackageManager packageManager = context.getPackageManager();
            // Any failure, such as missing meta-data making metaData null, leaves the "kkfarm"
            // default.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channelName = applicationInfo.metaData.getString("UMENG_CHANNEL", "kkfarm");
        } catch (Exception e) {
            // ignored
        }
        return channelName;
    }


    public static String getOffLineUrl() {
        // Linear scan of the web url list; the first entry whose title equals the fixed label
        // wins, and an empty or null list or no match gives "".
        List<ConfigEntity.HomeCate> urlList = getInstance().mConfigEntity.getAppWebUrlList();
        if (urlList == null || urlList.size() == 0) {
            return "";
        }
        for (ConfigEntity.HomeCate item : urlList) {
            if ("预约线下".equals(item.getTitle())) {
                return item.getUrl();
            }
        }
        return "";
    }

    public static String getNewsUrl() {
        // Same lookup as getOffLineUrl with a different title label.
        List<ConfigEntity.HomeCate> urlList = getInstance().mConfigEntity.getAppWebUrlList();
        if (urlList == null || urlList.size() == 0) {
            return "";
        }
        for (ConfigEntity.HomeCate item : urlList) {
            if ("最新资讯".equals(item.getTitle())) {
                return item.getUrl();
            }
        }
        return "";
    }

    public static String getPlantMeansUrl() {
        // Same lookup as getOffLineUrl with a different title label.
        List<ConfigEntity.HomeCate> urlList = getInstance().mConfigEntity.getAppWebUrlList();
        if (urlList == null || urlList.size() == 0) {
            return "";
        }
        for (ConfigEntity.HomeCate item : urlList) {
            if ("种植攻略".equals(item.getTitle())) {
                return item.getUrl();
            }
        }
        return "";
    }

    public static List<ConfigEntity.HotActivity> getHotActivityList() {
        return getInstance().mConfigEntity.getHotActivityList();
    }

    public static Farm getCurrentFarm() {
        // Defaults lazily to the first farm in the config; an empty farm list throws
        // IndexOutOfBoundsException here.
        if (getInstance().mCurrFarm == null) {
            getInstance().mCurrFarm = getInstance().mConfigEntity.getFarmList().get(0);
        }
        return getInstance().mCurrFarm;
    }

    public static void setCurrentFarm(Farm farm) {
        getInstance().mCurrFarm = farm;
    }

    /**
     * 设置获取配置文件是否成功
     *
     * @param isSucceed
     */
    public static void setGetConfigSucceed(boolean isSucceed) {
        getInstance().isGetConfigSucceed.set(isSucceed);
    }

    /**
     * 获取配置文件是否获取成功
     */
    public static boolean isGetConfigSucceed() {
        return getInstance().isGetConfigSucceed.get();
    }

    public static String getPayFreeStr() {
        return getInstance().mConfigEntity.getPayFreeStr();
    }

    public static void setCurrentCity(City city) {
        // A null city is ignored, so neither the memory copy nor the saved JSON is cleared.
        if (city != null) {
            getInstance().mCurrCity = city;
            String json = new Gson().toJson(city);
            SharedPreferenceManager.put("last_capture_city", json);
        }
    }

    public static City getCurrentCity() {
        // Lookup order is memory, then saved JSON, then a default city; the default goes through
        // setCurrentCity, so it is also saved for the next launch.
        if (getInstance().mCurrCity == null) {
            String json = SharedPreferenceManager.getString("last_capture_city");
            if (TextUtils.isEmpty(json)) {
                City city = new City("上海市");
                setCurrentCity(city);
            } else {
                getInstance().mCurrCity = new Gson().fromJson(json, City.class);
            }
        }
        return getInstance().mCurrCity;
    }

    /**
     * 将服务器上的时间更新到本地, 用于之后获取服务器时间
     *
     * @param serverTime 服务器时间
     */
    public static void updateServerMilleTime(long serverTime) {
        // Also records the current elapsed time, so getServerTime can add the time passed since
        // this sync.
        getInstance().mServerTime.setServerMilliTime(serverTime);
    }

    public static int getServerTime() {
        return ServerTime.getServerTime(getInstance().mServerTime);
    }

    public static String getUserParamAesPassword() {
        return "YOUR_USER_PARAM_AES_PASSWORD";
    }

    public static String getServerInterfaceDataAesPassword() {
       // The key is an md5 of a fixed salt joined with the CRC32 of the MAC address, so it differs
       // per device but stays stable on one device.
       return AppUtils.md5("YOUR_SERVER_DATA_AES_SALT" + AppUtils.crc32(AppUtils.getMacAddress()));

    }

    /**
     * 获取手机是否启用云推送接口
     *
     * @return true 启用云推送 false不开启
     */
    public static boolean isPushEnable() {
        // Defaults to enabled when the preference has never been written.
        return SharedPreferenceManager.getBoolean("is_clould_push_enabel", true);
    }

    public static void setPushEnable(boolean enable) {
        SharedPreferenceManager.put("is_clould_push_enabel", enable);
    }

    /**
     * 读取本地保存的配置文件信息:
     * 先在私有目录下查找config_file;如果私有目录下不存在或无法解析,则读取/assets/config.txt
     */
    public static void readLocalConfig() {
        BufferedReader reader = null;
        try {
            File file = new File(KKFarmApplication.getInstance().getFilesDir(), "config_file");
            InputStream is;
            // The saved copy from saveConfigToLocal takes precedence over the bundled asset.
            if (file.exists())
                is = new FileInputStream(file);
            else {
                AssetManager assetManager = KKFarmApplication.getInstance().getAssets();
                is = assetManager.open("config.txt");
            }
            StringBuilder content = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which is harmless for JSON.
                content.append(line);
            }
            String result = content.toString();
            Gson gson = new Gson();
            // Gson returns null for empty content, which leaves mConfigEntity null and triggers
            // the fallback below.
            ConfigEntity entity = gson.fromJson(result, ConfigEntity.class);
            setConfigEntity(entity);
        } catch (Exception e) {
            // ignored
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        // A saved file that gives no config is dropped, and the bundled one is read instead.
        File saved = new File(KKFarmApplication.getInstance().getFilesDir(), "config_file");
        // The recursion ends: after the delete the file no longer exists, so the retry reads the
        // asset, and delete() returns false when there is no file to remove.
        if (getInstance().mConfigEntity == null && saved.delete()) {
            readLocalConfig();
        }
    }

    /**
     * 将当前的configEntity保存到私有目录的config_file中
     */
    public static void saveConfigToLocal() {
        BufferedWriter writer = null;
        try {
            // A null config is written as the text "null"; on the next read it parses back to
            // null, so the file is deleted and the asset is used.
            String configEntityJson = new Gson().toJson(getInstance().mConfigEntity);

            File configFile = new File(KKFarmApplication.getInstance().getFilesDir(), "config_file");
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(configFile), "utf-8"));
            writer.write(configEntityJson);

        } catch (Exception e) {
            // ignored
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    public static void setConfigEntity(ConfigEntity entity) {
        getInstance().mConfigEntity = entity;
    }

    public static List<Farm> getFarmList() {
        return getInstance().mConfigEntity.getFarmList();
    }

    /**
     * 通过农场id获取到当前对象的农场类,方便代码多处重用
     *
     * @param farmId 农场id
     * @return 返回农场对象, 如果当前Id不可用则返回null, 调用方自行处理null
     */
    @Nullable
    public static Farm getFarm(int farmId) {
        Farm farm = null;
        // The index is built on the first call and reused by all later calls; a null farm list
        // returns null without building it, so the next call tries again.
        if (getInstance().mFarmMap != null) {
            farm = getInstance().mFarmMap.get(farmId);
        } else {
            List<Farm> list = getInstance().mConfigEntity.getFarmList();
            if (list == null)
                return null;
            getInstance().mFarmMap = new SparseArray<>();
            for (Farm item : list) {
                // Farms sharing an id overwrite each other, and the last one in the list is kept.
                getInstance().mFarmMap.put(item.getId(), item);
            }
            farm = getInstance().mFarmMap.get(farmId);
        }
        return farm;
    }

    public static void setSessionKey(String sessionKey) {
        getInstance().mSessionKey = sessionKey;
        // Saved as well, so getSessionKey can restore it after a restart.
        SharedPreferenceManager.put("sesskey", sessionKey);
    }

    public static void setUser(User user) {
        // Ignored unless UserHelper reports a login, so a logged-out state cannot leave user data
        // behind.
        if (!UserHelper.isLogin()) return;
        getInstance().mLoginUser = user;
        if (user != null) {
            // The key is cleared on the passed object itself, so the in-memory user also loses it,
            // and the saved JSON never holds it.
            user.setKey("");
            SharedPreferenceManager.put("user_data", new Gson().toJson(user));
        }
    }

    /**
     * 获取当前登录用户,并不会访问服务器,
     * 如果未登录或找不到登录用户缓存数据,则返回空
     *
     * @return 登录用户
     */
    public static User getUser() {
        User user = null;
        if (!UserHelper.isLogin())
            return user;

        // Restored from the saved JSON only once; unparseable or missing data returns null without
        // caching anything.
        if (getInstance().mLoginUser == null) {
            String userJson = SharedPreferenceManager.getString("user_data");
            if (TextUtils.isEmpty(userJson)) {
                return user; // 没有缓存的用户数据
            }
            User tmpUser = new Gson().fromJson(userJson, User.class);
            if (tmpUser == null) return user; // 缓存的用户数据无法解析
            getInstance().mLoginUser = tmpUser;
        }
        user = getInstance().mLoginUser;
        return user;
    }

    public static void setDevicId(String deviceId) {
        getInstance().mDeviceId = deviceId;
        // An empty id is kept in memory but never overwrites the saved one.
        if (!TextUtils.isEmpty(deviceId))
            SharedPreferenceManager.put("clould_push_device_id", deviceId);
    }

    public static String getDeviceId() {
        String deviceId = "";
        if (!TextUtils.isEmpty(getInstance().mDeviceId)) {
            deviceId = getInstance().mDeviceId;
        } else {
            // A saved id is re-cached through setDevicId, which also writes it back unchanged.
            deviceId = SharedPreferenceManager.getString("clould_push_device_id");
            if (!TextUtils.isEmpty(deviceId))
                setDevicId(deviceId);
            else
                deviceId = "";
        }
        return deviceId;
    }


    /**
     * 获取访问服务器接口的地址(配置中的第一个普通地址)
     * Debug模式下地址为空时抛出异常
     *
     * @return 返回服务器接口地址, 为空时返回""
     */
    public static String getHttpFunctionUrl() {
        List<String> normalUrls = getInstance().mConfigEntity.getFunctionUrls().getNormalUrlList();
        // Only the first normal url is used. An empty list or empty first entry gives "" in
        // release mode but throws in debug mode, so a bad config surfaces early there.
        String serverApiUrl = normalUrls.isEmpty() ? "" : normalUrls.get(0);
        String Url = "";
        if (!TextUtils.isEmpty(serverApiUrl)) {
            Url = serverApiUrl;
        } else {
            if (isDebug()) {
                throw new IllegalArgumentException("没有从服务器获取到正确的URL");
            }
        }
        return Url;
    }

    /**
     * 获取user_params的拼接字符串
     * 格式: 1,客户端版本号,加密后的会话信息
     */
    public static String getUserParams() {
        StringBuilder info = new StringBuilder();
        // Example result: "1,1.5.2," followed by the text from getEncryptSesskey.
        info.append("1,");
        info.append("1.5.2").append(",");
        info.append(getEncryptSesskey());
        return info.toString();
    }

    public static String getEncryptSesskey() {
        String key = getInstance().getSessionKey();
        // A fallback key is used when no session exists, so the string always has three parts.
        if (TextUtils.isEmpty(key)) key = "abcd";
        String mac = AppUtils.crc32(AppUtils.getMacAddress());
        String time = getServerTime() + "";
        StringBuilder sbSesskey = new StringBuilder();
        sbSesskey.append(mac).append(",");
        sbSesskey.append(time).append(",");
        sbSesskey.append(key);
        // The plain text is "<mac crc>,<server seconds>,<key>", e.g. "a1b2,1003,abcd" before
        // encryption.
        String strSesskey = sbSesskey.toString();

        try {
            // If encryption throws, the unencrypted joined text is returned as is.
            strSesskey = AEScrypt.encryptString(strSesskey, getUserParamAesPassword(), "0102030405060708");
        } catch (Exception e) {
            if (isDebug()) Logger.e(e, "构造user_params时加密出错", e);
        }
        return strSesskey;
    }

    public static boolean isLogin() {
        // Depends only on the session key, unlike setUser and getUser, which ask UserHelper.
        return !TextUtils.isEmpty(getInstance().getSessionKey());
    }

    public static void saveUserPhone(String userPhone) {
        SharedPreferenceManager.put("user_phone", userPhone);
    }

    public static String getCacheUserPhone() {
        String userPhone = SharedPreferenceManager.getString("user_phone");
        if (TextUtils.isEmpty(userPhone)) userPhone = "";
        return userPhone;
    }

    public static int getPayOutTime() {
        return getInstance().mConfigEntity.getPayOutTime();
    }

    public static Map<String, ConfigEntity.MainBottomButtonResource> getMainBottomMenuSource() {
        Map<String, ConfigEntity.MainBottomButtonResource> map = new HashMap<>();
        ConfigEntity config = getInstance().mConfigEntity;
        // The keys are fixed names the caller must use; "qq" holds the landlord button resource.
        map.put("home", config.getHomeBottomButtonSrc().getHome());
        map.put("daily", config.getHomeBottomButtonSrc().getDaily());
        map.put("farm", config.getHomeBottomButtonSrc().getFarm());
        map.put("qq", config.getHomeBottomButtonSrc().getLandlord());
        map.put("my", config.getHomeBottomButtonSrc().getMy());
        return map;
    }

    public static List<ConfigEntity.HomeCate> getHomeCateList() {
        return getInstance().mConfigEntity.getHomeCateList();
    }

    public static List<ConfigEntity.HomePoster> getHomePosterList() {
        return getInstance().mConfigEntity.getHomePosterList();
    }

    private String getSessionKey() {
        // An empty cached value sends every call back to the preference, so a key saved later is
        // still picked up.
        if (TextUtils.isEmpty(mSessionKey)) {
            mSessionKey = SharedPreferenceManager.getString("sesskey");
            if (TextUtils.isEmpty(mSessionKey)) {
                return "";
            }
        }
        return mSessionKey;
    }

    /**
     * 用于获取服务器时间的辅助类
     */
    private static class ServerTime {

        /**
         * Until the first sync this is the device clock, so getServerTime then gives device time.
         */
        private long mServerMilliTime = System.currentTimeMillis();  // 服务器时间(毫秒),未同步前为本机时间

        /**
         * Uses time since boot, which changing the wall clock does not affect, so estimates
         * survive user clock changes.
         */
        private long mDeviceRelateMilliTime = SystemClock.elapsedRealtime(); // 记录服务器时间时手机开机经过的时间

        /**
         * 设置获取到的服务器时间字段,同时记录手机当前时间
         *
         * @param serverTime 服务器时间
         */
        public void setServerMilliTime(long serverTime) {
            mServerMilliTime = serverTime;
            mDeviceRelateMilliTime = SystemClock.elapsedRealtime();
        }

        /**
         * 返回估算的服务器时间(单位秒)
         *
         * @return 用服务器时间+手机从记录服务器时间开始经过的时间
         */
        private static int getServerTime(ServerTime st) {
            long serverTime = st.mServerMilliTime;
            long deviceTime = st.mDeviceRelateMilliTime;
            // Example: sync to 1,000,000 ms at elapsed 5,000; at elapsed 8,500 the result is
            // (1,000,000 + 3,500) / 1000 = 1003 seconds.
            long curTime = (serverTime + (SystemClock.elapsedRealtime() - deviceTime)) / 1000;
            return (int) curTime;
        }
    }
}
