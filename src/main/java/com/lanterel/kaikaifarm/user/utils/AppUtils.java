/*
 * Static helpers used across the app: colored clickable text spans, network state checks,
 * formatting of weights, counts, prices and sizes, labels and icons for tasks and operations,
 * device identifiers and hashes, unit conversion, and intents for the app market and the dialer.
 * The class keeps no per-call state. Its only state is two static caches, the device identifier
 * and the media upload token; each is filled on the first call that yields a non-empty value and
 * then reused until the process ends. The network checks, getAndroidId and getMacAddress reach
 * system services through KKFarmApplication.getInstance() rather than a Context parameter.
 * Otherwise the methods do not depend on each other's call order.
 */
package com.lanterel.kaikaifarm.user.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.media.MediaConfiguration;
import com.alibaba.media.upload.UploadPolicy;
import com.alibaba.media.upload.UploadTokenClient;
import com.alibaba.media.upload.impl.DefaultUploadTokenClient;
import com.google.gson.Gson;
import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.entity.Address;
import com.lanterel.kaikaifarm.user.entity.enums.Operation;
import com.lanterel.kaikaifarm.user.widget.SimpleClickableSpan;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Cached result of getMacAddress; while it is empty, every call runs the whole lookup again.
     */
    private static String DEVICE_MAC;
    /**
     * Cached upload token from getAliMediaServiceToken; once it is non-empty, later calls return
     * it without building a new client.
     */
    private static String MEDIA_SERVICE_TOKEN;

    /**
     * Wraps str and attaches one clickable colored span; if innerStr does not occur in str, the
     * text is returned with no span.
     */
    public static SpannableString makeForegroundColorSpannableString(String str, String innerStr, int color,
            SimpleClickableSpan.OnClickListener listener) {
        SpannableString ss = new SpannableString(str);
        addSpan(ss, str, innerStr, color, listener);
        return ss;
    }

    /**
     * 将原字符串中的子字符串标识颜色
     *
     * @param str                      原文本
     * @param colorStatePairs          每项依次为：子字符串、颜色、点击监听
     */
    public static SpannableString makeForegroundColorSpannableString(String str, Object[]... colorStatePairs) {
        SpannableString ss = new SpannableString(str);
        // A null or empty argument list returns the plain text. Each pair is applied to the same
        // SpannableString, so the spans build up.
        if (colorStatePairs != null && colorStatePairs.length > 0) {
            for (Object[] colorStatePair : colorStatePairs) {
                // Each array is read by position: index 0 must be a String, 1 an Integer color and
                // 2 a listener. A shorter array throws ArrayIndexOutOfBoundsException, a wrong
                // type throws ClassCastException, and a null color throws when it is unboxed.
                addSpan(ss, str, (String) colorStatePair[0], (Integer) colorStatePair[1],
                        (SimpleClickableSpan.OnClickListener) colorStatePair[2]);
            }
        }
        return ss;
    }

    private static void addSpan(SpannableString ss, String str, String innerStr, int color,
            SimpleClickableSpan.OnClickListener listener) {
        // Only the first occurrence is marked. With str "a-b-a" and innerStr "a", the span covers
        // 0 to 1 and the last "a" stays plain. A null innerStr throws from contains.
        if (str.contains(innerStr)) {
            int start = str.indexOf(innerStr);
            int end = start + innerStr.length();
            // With SPAN_INCLUSIVE_INCLUSIVE, text inserted later at either edge of the range
            // becomes part of the span.
            ss.setSpan(new SimpleClickableSpan(color, false, listener), start, end,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * 检测网络是否打开
     */
    public static boolean isNetworkConnectivity() {
        boolean connected = false;
        ConnectivityManager manager = (ConnectivityManager)
                KKFarmApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Reports the active network as available, not as connected, and is false when there
            // is no active network at all.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * 无线网络是否开启
     */
    public static boolean isWifi() {
        int networkType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                KKFarmApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When several connected mobile or Wi-Fi networks are listed, each match overwrites
            // networkType, so the last one in the array decides the result.
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo info = connectivityManager.getNetworkInfo(network);
                boolean isConnected = info.getType() == ConnectivityManager.TYPE_MOBILE
                        || info.getType() == ConnectivityManager.TYPE_WIFI;
                if (isConnected && info.isConnected()) {
                    networkType = info.getType();
                }
            }
        } else {
            // This branch checks Wi-Fi after mobile, so Wi-Fi wins when both are connected.
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mobileInfo != null && mobileInfo.isConnected()) {
                networkType = ConnectivityManager.TYPE_MOBILE;
            }
            if (wifiInfo != null && wifiInfo.isConnected()) {
                networkType = ConnectivityManager.TYPE_WIFI;
            }
        }
        return networkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @param gram 农作物重量(克)
     * @return 农作物收货换算重量(斤)
     */
    public static String formateHarvestWeight(int gram) {
        // Zero or negative grams give an empty string, not "0斤". For example, 1200 g goes to
        // calculateHarvestWeight, gives 2, and returns "2斤".
        return calculateHarvestWeight(gram) <= 0 ? "" : AppUtils.calculateHarvestWeight(gram) + "斤";
    }

    /**
     * @param gram 农作物重量(克)
     * @return 农作物收货换算重量(斤)，不足一斤按一斤计
     */
    public static int calculateHarvestWeight(int gram) {
        // Uses integer division after the minimum of one: 300 gives 1, 750 gives 750/500 = 1, and
        // 1499 gives 2. The remainder is dropped, not rounded.
        return gram <= 0 ? 0 : (gram <= 500 ? 1 : (gram / 500));
    }

    /**
     * 评论数格式处理
     *
     * @param cCount 评论数
     */
    public static String formateCommentNumber(int cCount) {
        return formateNumber(cCount);
    }

    /**
     * 点赞数格式处理
     *
     * @param lCount 点赞数
     */
    public static String formateLaudNumber(int lCount) {
        return formateNumber(lCount);
    }

    private static String formateNumber(int number) {
        String str;
        if (number < 1000) {
            // Below 1000 the count is shown in full, for example 999 gives "999".
            str = "" + number;
        } else if (number < 10000) {
            // One decimal with rounding: 1234 gives 1.234 and then "1.2k". The decimal separator
            // follows the device locale.
            str = String.format(Locale.getDefault(), "%.1fk", number / 1000.0f);
        } else {
            // From 10000 up, 12345 gives 1.2345 and then "1.2w".
            str = String.format(Locale.getDefault(), "%.1fw", number / 10000.0f);
        }
        return str;
    }

    /**
     * 将Address实体类转换成自定义JsonObject对象存储为地址信息
     */
    public static String packAddressToJson(Address address) {
        // A null address returns "", and so does a JSONException, because addressStr is assigned
        // only after every put has worked.
        String addressStr = "";
        if (address == null) {
            return addressStr;
        }
        JSONObject json = new JSONObject();
        try {
            // Empty or null text fields and a sex of 0 are left out of the JSON, so readers must
            // treat every key as optional. An address with only city and sex 1 gives
            // {"city":"…","sex":1}.
            if (!TextUtils.isEmpty(address.getProvince())) {
                json.put("province", address.getProvince());
            }
            if (!TextUtils.isEmpty(address.getCity())) {
                json.put("city", address.getCity());
            }
            if (!TextUtils.isEmpty(address.getDistrict())) {
                json.put("district", address.getDistrict());
            }
            if (!TextUtils.isEmpty(address.getEdit())) {
                json.put("edit", address.getEdit());
            }
            if (!TextUtils.isEmpty(address.getName())) {
                json.put("name", address.getName());
            }
            if (!TextUtils.isEmpty(address.getPhone())) {
                json.put("phone", address.getPhone());
            }
            if (address.getSex() != 0) {
                json.put("sex", address.getSex());
            }
            addressStr = json.toString();
        } catch (JSONException e) {
        }
        return addressStr;
    }

    public static String getDailyTaskStatus(int status) {
        String taskStatus;
        // Maps status codes 0, 1 and 2 to short labels; any other value gets the unknown-status
        // label.
        switch (status) {
            case 0:
                taskStatus = "等待接单";
                break;
            case 1:
                taskStatus = "管家已接单";
                break;
            case 2:
                taskStatus = "任务完成";
                break;
            default:
                taskStatus = "状态未知";
                break;
        }
        return taskStatus;
    }

    public static String getDailyTaskDesc(int status) {
        String taskStatus;
        // Uses the same codes as getDailyTaskStatus, but returns a longer sentence for a detail
        // view. Unknown codes share the same fallback text.
        switch (status) {
            case 0:
                taskStatus = "请耐心等待管家接单哦~";
                break;
            case 1:
                taskStatus = "请耐心等待农场管家完成您的任务喲~";
                break;
            case 2:
                taskStatus = "任务完成啦，欢迎再次使用农场管家服务~";
                break;
            default:
                taskStatus = "状态未知";
                break;
        }
        return taskStatus;
    }

    public static String getDailyOperationDescription(Operation operation) {
        // Null gives the unknown-operation text. PLANT and DELIVER have fixed wording, and every
        // other operation puts its own operation() text after a fixed prefix.
        return operation == null ? "未知操作" : (operation == Operation.PLANT ? "种植作物" :
                (operation == Operation.DELIVER ? "配送" : "为种植作物" + operation.operation()));
    }

    public static int getDailyOperationIconResid(Operation operation) {
        int resid = 0;
        // The operation must not be null, because switching on a null enum throws
        // NullPointerException. Any constant not listed keeps resid at 0.
        switch (operation) {
            case WATER:
                resid = R.drawable.ic_operate_water;
                break;
            case FERTILIZATION:
                resid = R.drawable.ic_operate_fertilization;
                break;
            case PEST:
                resid = R.drawable.ic_operate_pest;
                break;
            case HARVEST:
                resid = R.drawable.ic_operate_harvest;
                break;
            case GRASS:
                resid = R.drawable.ic_operate_grass;
                break;
            case PLANT:
                resid = R.drawable.ic_operate_plant;
                break;
            case DELIVER:
                resid = R.drawable.ic_operate_deliver;
                break;
        }
        return resid;
    }

    /**
     * 获取阿里媒体服务上传token，获取后缓存
     */
    public static String getAliMediaServiceToken() {
        // The token is reused for the rest of the process; if the client returns null or an empty
        // string, the next call requests one again.
        if (!TextUtils.isEmpty(MEDIA_SERVICE_TOKEN)) {
            return MEDIA_SERVICE_TOKEN;
        }
        // Builds a new configuration, client and policy on each uncached call, and the policy
        // values are passed through unchanged to getUploadToken.
        MediaConfiguration configuration = new MediaConfiguration();
        configuration.setAk("YOUR_ACCESS_KEY");
        configuration.setSk("YOUR_SECRET_KEY");
        configuration.setNamespace("kkfarm");
        UploadTokenClient tokenClient = new DefaultUploadTokenClient(configuration);
        UploadPolicy policy = new UploadPolicy();
        policy.setInsertOnly(0);
        policy.setExpiration(-1L);
        MEDIA_SERVICE_TOKEN = tokenClient.getUploadToken(policy);
        return MEDIA_SERVICE_TOKEN;
    }

    /**
     * 设置状态栏黑色字体图标
     */
    public static void setOtherOSStatusBarDarkIcon(Activity activity) {
        // 适配小米
        MIUIUtils.setStatusBarLightMode(activity.getWindow(), true);
        // 适配魅族
        FlymeUtils.setStatusBarDarkIcon(activity, true);
    }

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // Looks up the platform's own dimension by name. If it is not found the identifier is 0
        // and the method returns 0; otherwise the height is in pixels.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 打开应用市场，定位到指定应用
     */
    public static boolean gotoAppMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=com.lanterel.kkfarmuser");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // Checks that some activity can handle the market URI before starting it, because
        // startActivity with no handler would throw ActivityNotFoundException. Without one, the
        // user gets a toast and the method returns false.
        if (it.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.showShortToast("您手机中未安装应用市场");
            return false;
        }
        context.startActivity(it);
        return true;
    }

    /**
     * 农场管家呼叫电话
     *
     * @return 是否打开拨号程序
     */
    public static boolean callPhone(Context context, String phoneNumber) {
        // A null or empty number returns false without building an intent.
        if (!TextUtils.isEmpty(phoneNumber)) {
            // ACTION_VIEW on a tel: URI opens the dialer with the number filled in, so no call
            // permission is needed and the user still has to press call.
            Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
            if (dialIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(dialIntent);
                return true;
            }
        }
        return false;
    }

    /**
     * 获取一个位于指定View左上角的MotionEvent对象。
     */
    public static MotionEvent makeMotionEvent(View view, int action) {
        int[] location = new int[2];
        // Uses screen coordinates, so the event describes a point on the screen, not one relative
        // to the view.
        view.getLocationOnScreen(location);
        final long startTime = SystemClock.uptimeMillis();
        // Down time and event time are the same instant. The point is one pixel right of and below
        // the view's top-left corner, so it falls inside the view. MotionEvent.obtain hands out a
        // pooled object that the caller should recycle once it has been dispatched.
        return MotionEvent.obtain(startTime, startTime, action, location[0] + 1, location[1] + 1, 0);
    }

    /**
     * 将Map对象转换为Json字符串
     */
    public static String packMapToJson(Map<String, Object> map) {
        Gson gson = new Gson();
        // Serializes with Map.class as the declared type, so Gson picks each value's adapter from
        // the value's runtime type.
        return gson.toJson(map, Map.class);
    }

    /**
     * 对字符串进行encode化，对"$/,"等网络传输中特殊的字符进行编码
     */
    public static String uriEncode(String string) {
        // Uri.encode leaves letters, digits and the characters _-!.~'()* unchanged and
        // percent-encodes everything else as UTF-8, including "/" and spaces.
        return Uri.encode(string);
    }

    /**
     * 获取阿里图片服务器上传目录
     */
    public static String getUploadMediaServerDir(String defaultDir) {
        // Adds a per-day subfolder, so "images" becomes "images/" followed by today's date as
        // eight digits in yyyyMMdd order.
        return defaultDir + "/" + TimeUtils.formatDate(new Date(), "yyyyMMdd");
    }

    /**
     * 获取手机屏幕大小
     */
    public static Point getScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the running process list against this process's pid; if no entry matches, the
        // result stays "".
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * MD5加密方式
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            // The input is encoded as UTF-8 before hashing, so the same text gives the same hash
            // on every device. A null string throws NullPointerException.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros, so a "0" is added for bytes below 0x10. For
            // example, 0x0A becomes "0a" and not "a", which keeps the result at 32 lowercase hex
            // characters.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /***
     * 获取wlan0的硬件地址，取不到时使用ANDROID_ID；调试模式下使用随机UUID。结果会被缓存。
     */
    public static String getMacAddress() {
        String macSerial = "";
        if (!TextUtils.isEmpty(DEVICE_MAC)) {
            return DEVICE_MAC;
        }

        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                // Only the interface named wlan0 is used, compared without regard to case; every
                // other interface is skipped.
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    StringBuilder buf = new StringBuilder();
                    byte[] addr = networkInterface.getHardwareAddress();
                    // With no hardware address, the ANDROID_ID fallback below is used.
                    if (addr == null || addr.length == 0) {
                        break;
                    }
                    for (byte b : addr) {
                        // Each byte becomes two uppercase hex digits and a colon, and the trailing
                        // colon is removed next, so six bytes give 17 characters.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    macSerial = buf.toString();
                    break;
                }
            }

            if (TextUtils.isEmpty(macSerial)) {
                // Falls back to ANDROID_ID when no wlan0 address was found. If that is also empty,
                // DEVICE_MAC stays empty and the next call searches again.
                macSerial = getAndroidId();
            }

            if (AppConfig.isDebug()) {
                // In debug builds a random UUID replaces any address that was found. Because it is
                // cached, it stays the same for the process but changes on every launch.
                macSerial = UUID.randomUUID().toString();
                Logger.d("mac == " + macSerial);
            }
        } catch (SocketException ex) {
            macSerial = getAndroidId();
        }
        DEVICE_MAC = macSerial;
        return DEVICE_MAC;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(KKFarmApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 计算crc32
     */
    public static String crc32(String src) {
        CRC32 crc32 = new CRC32();
        // getBytes() uses the platform default charset, so non-ASCII input can give different
        // checksums under different defaults.
        crc32.update(src.getBytes());
        // getValue returns the unsigned 32-bit checksum as a long, so the text is a decimal number
        // from 0 to 4294967295, not hex.
        return "" + crc32.getValue();
    }

    /**
     * 文件转换为MD5
     */
    public static String getFileMD5(File file) {
        String str = "";
        // A null or missing file returns "" without opening a stream.
        if (file == null || !file.exists()) {
            return str;
        }
        FileInputStream fis = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            // Reads in 1024-byte chunks and passes only the bytes actually read to the digest, so
            // a short final chunk is hashed correctly.
            while ((len = fis.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // As with md5(), leading zero digits are kept, so the hash is always 32 lowercase hex
            // characters. Any exception makes the result "".
            BigInteger bigInt = new BigInteger(1, digest.digest());
            str = String.format("%032x", bigInt);
        } catch (Exception e) {
            str = "";
            if (AppConfig.isDebug()) {
                Logger.e(e, "获取文件MD5值出错", e);
            }
        } finally {
            // The stream is closed whether reading worked or not. Errors while closing are
            // ignored, so they cannot replace the result.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return str;
    }

    /**
     * 中文转拼音
     */
    public static List<String[]> chineseToPinyin(String chinese) {
        // Null or empty input returns null, not an empty list.
        if (TextUtils.isEmpty(chinese)) {
            return null;
        }

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // The list has one entry for each UTF-16 char, so its size equals chinese.length() and
        // entry i belongs to charAt(i).
        List<String[]> pinyinResult = new ArrayList<>(chinese.length());
        try {
            for (int i = 0; i < chinese.length(); i++) {
                // There is one entry per char. A char that can be read several ways yields several
                // readings, and a non-Chinese char yields an empty array. Output is uppercase
                // without tones, with ü written as V.
                String[] py = PinyinHelper.toHanyuPinyinStringArray(chinese.charAt(i), format);
                pinyinResult.add(py);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The format combination is fixed above, so this branch returns null only if the
            // library rejects that combination.
            return null;
        }
        return pinyinResult;
    }

    /**
     * 检查引用是否为空，为空时抛出NullPointerException
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            // Returns the reference itself so callers can check and assign in one expression.
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /**
     * 是否为手机号
     */
    public static boolean isPhoneNum(String phoneNum) {
        // Matches exactly 11 digits starting with 1. A null input throws.
        String regrex = "^(1[0-9][0-9])\\d{8}$";
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(regrex);
        Matcher m = p.matcher(phoneNum);
        return m.matches();
    }

    /**
     * dp转为 px
     */
    public static int dp2px(Context context, float dp) {
        // applyDimension multiplies dp by the display density, and the cast truncates: 10dp at
        // density 1.5 gives 15, but 1dp at 2.75 gives 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * sp转为 px
     */
    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, which includes the user's font-size setting, so the same sp value
        // can give different pixel counts on the same screen.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * px转为 dp
     */
    public static float px2dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Returns an unrounded float, for example 45px at density 3.0 gives 15.0.
        return px / scale;
    }

    /**
     * px转为 sp
     */
    public static float px2sp(Context context, float px) {
        // Divides by scaledDensity, so the result depends on the user's font scale as well as on
        // the screen.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 格式化金额 以￥开头
     *
     * @param price 金额(分)
     */
    public static String fPriceYN(int price) {
        // The price is in fen. 1999 gives "￥19.99", and a whole amount drops the decimals, so 2000
        // gives "￥20". The test uses remainder, so -150 gives "￥-1.50".
        return price % 100 != 0 ? String.format("￥%1$.2f", price / 100f) : String.format("￥%1$d", price / 100);
    }

    /**
     * 格式化金额  以元结尾
     *
     * @param price 金额(分)
     */
    public static String fPriceNY(int price) {
        // Same rule as fPriceYN but with the unit after the number: 150 gives "1.50元" and 300
        // gives "3元".
        return price % 100 != 0 ? String.format("%1$.2f元", price / 100f) : String.format("%1$d元", price / 100);
    }

    /**
     * 比特大小展现
     */
    public static String fBitSize(long size) {
        int unit = 1024;
        // Below 1048576 the size is shown in whole KB with the remainder dropped, so 1536 gives
        // "1KB" and 500 gives "0KB".
        if (size < unit * unit) {
            return size / unit + "KB";
        } else {
            // From 1048576 up, the size is shown as MB with two decimals, so 1572864 gives
            // "1.50MB".
            return String.format("%1$.2fMB", size / (double) (unit * unit));
        }

    }
}
