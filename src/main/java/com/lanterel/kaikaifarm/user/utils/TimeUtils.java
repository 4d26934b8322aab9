/*
 * Date helpers built on SimpleDateFormat and Calendar, plus a relative-time formatter and a
 * one-second countdown. startTiming creates a TimeRunnable on a Handler of the calling thread's
 * Looper and returns a TimingController that shares that runnable. Each tick reads
 * AppConfig.getServerTime(), reports the remaining time and reposts itself until the expiry is
 * reached. The controller's stopTiming, resume and isTiming all work through the runnable's run
 * flag and handler, and release drops the reference, after which those methods no longer have a
 * runnable to act on.
 */
package com.lanterel.kaikaifarm.user.utils;

import android.os.Handler;

import com.lanterel.kaikaifarm.user.app.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static final String LOCALE_DATE_FORMAT = "yyyy年M月d日 HH:mm:ss";
    public static final String DB_DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String NEWS_ITEM_DATE_FORMAT = "hh:mm M月d日 yyyy";
    public static final String yyyyMMDD = "yyyy-MM-dd";
    public static final String yyyyMMddHHmm = "yyyy-MM-dd HH:mm:ss";//年月日时分秒
    public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";
    public static final String HHmmss = "HH:mm:ss";


    public static String dateToString(Date date, String dateFormat) {
        // Uses the default locale; a new format per call means no SimpleDateFormat instance is
        // shared between callers or threads.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    public static Date stringToDate(String dateString, String dateFormat, Locale locale) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, locale);
        return format.parse(dateString);
    }

    /**
     * Throws on a parse failure, unlike parseDate, which returns null.
     */
    public static Date stringToDate(String dateString, String dateFormat) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.parse(dateString);
    }

    /**
     * 格式化日期
     */
    public static String formatDate(Date date, String type) {
        // Returns null if the pattern is invalid or the date is null; the error is only printed.
        String s = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat(type);
            s = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static Date parseDate(String str, String type) {
        // Parses in the simplified Chinese locale and returns null when the text does not match
        // the pattern.
        SimpleDateFormat df = new SimpleDateFormat(type, Locale.SIMPLIFIED_CHINESE);
        Date date = null;
        try {
            date = df.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * 获得年
     */
    public static int getYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    /**
     * 获得月
     */
    public static int getMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar months start at 0, so one is added; March gives 3.
        return c.get(Calendar.MONTH) + 1;
    }

    /**
     * 获得日
     */
    public static int getDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DATE);
    }

    /**
     * 获得小时
     */
    public static int getHour(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    public static String translateDate(long ms) {
        String timeString = null;
        long nowTime = System.currentTimeMillis();
        // Any time later than now yields the fixed text, with no further formatting.
        if (ms > nowTime) {
            // 显示的是将来的某一时刻
            return "将来某一时刻";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTime);
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);

        calendar.setTimeInMillis(ms);
        int msYear = calendar.get(Calendar.YEAR);
        int msMonth = calendar.get(Calendar.MONTH);
        int msDay = calendar.get(Calendar.DAY_OF_MONTH);
        int msHour = calendar.get(Calendar.HOUR_OF_DAY);
        int msMinute = calendar.get(Calendar.MINUTE);


        // Goes from coarse to fine: another year gives yyyy-MM-dd; another month, or more than
        // three days back in the same month, gives MM-dd; one or two days back give 昨天 or 前天,
        // three days gives 3天前, and the same day gives hours, minutes or 刚刚.
        if (nowYear != msYear) {
            timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(ms));
        } else {
            if (nowMonth == msMonth && nowDay - msDay > 3 || nowMonth != msMonth) {
                timeString = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(ms));
            } else {
                if (nowDay != msDay) {
                    if (nowDay - msDay == 1) {
                        timeString = "昨天";
                    } else if (nowDay - msDay == 2) {
                        timeString = "前天";
                    } else {
                        timeString = (nowDay - msDay) + "天前";
                    }

                } else {
                    // Same-day output uses elapsed milliseconds, not clock fields; e.g. 95 minutes
                    // ago gives 1小时前 by integer division, and 59 seconds ago gives 刚刚.
                    if ((nowTime - ms) >= 60 * 60 * 1000) {
                        timeString = (int) ((nowTime - ms) / (60 * 60 * 1000)) + "小时前";
                    } else if ((nowTime - ms) >= 60 * 1000) {
                        timeString = (int) ((nowTime - ms) / (60 * 1000)) + "分钟前";
                    } else {
                        timeString = "刚刚";
                    }
                }
            }
        }

        return timeString;
    }

    /**
     * Truncates only startTime to its local midnight, converts both to whole seconds and divides
     * by a day; e.g. start at 15:00 on day D and end at 10:00 on D+2 spans 58 hours, giving 2.
     */
    public static int calculateTimeDaySpacing(long startTime, long endTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        startTime = calendar.getTimeInMillis();
        int beginDate = (int) (startTime / 1000);
        int endDate = (int) (endTime / 1000);
        return (endDate - beginDate) / (24 * 60 * 60);
    }

    /**
     * 开始倒计时
     *
     * @param expireTime             过期时间
     * @param onUpdateTimeListener   刷新事件
     */
    public static TimingController startTiming(long expireTime, OnUpdateTimeListener onUpdateTimeListener) {
        // new Handler() binds to the calling thread's Looper, so startTiming must run on a thread
        // that has one, and every tick runs on that thread.
        Handler handler = new Handler();
        TimeRunnable timeRunnable = new TimeRunnable();
        timeRunnable.run = true;
        timeRunnable.handler = handler;
        timeRunnable.expireTime = expireTime;
        timeRunnable.onUpdateTimeListener = onUpdateTimeListener;
        // The first tick is posted rather than run inline, so the listener first hears from it
        // after startTiming returns.
        handler.post(timeRunnable);
        TimingController controller = new TimingController();
        controller.cTimeRunnable = timeRunnable;
        return controller;
    }

    public interface OnUpdateTimeListener {
        void onUpdateTime(long remainTime);
    }

    static class TimeRunnable implements Runnable {
        OnUpdateTimeListener onUpdateTimeListener;
        boolean run;
        Handler handler;
        long expireTime;

        @Override
        public void run() {
            if (!run) return;
            int currentSecond = AppConfig.getServerTime();
            // The update is still reported on the expiring tick, so the last value is zero or
            // negative, and then no further tick is posted.
            onUpdateTimeListener.onUpdateTime(expireTime - currentSecond);
            if (currentSecond < expireTime) {
                // Both times are in seconds, so the next tick comes one second later.
                handler.postDelayed(TimeRunnable.this, 1000);
            }

        }
    }

    public static class TimingController {
        TimeRunnable cTimeRunnable;

        /**
         * Both steps matter: removeCallbacks drops a pending tick, and the cleared flag makes any
         * tick that still runs return at once.
         */
        public void stopTiming() {
            cTimeRunnable.run = false;
            cTimeRunnable.handler.removeCallbacks(cTimeRunnable);
        }

        public void release() {
            cTimeRunnable = null;
        }

        /**
         * Reads server time afresh rather than relying on the last tick, and is true only while
         * expiry is still ahead.
         */
        public boolean isInValidTime() {
            int currentSecond = AppConfig.getServerTime();
            return cTimeRunnable.expireTime - currentSecond > 0;
        }

        /**
         * Sets the flag back and posts an immediate tick, which reposts itself until expiry like
         * the first one.
         */
        public void resume() {
            cTimeRunnable.run = true;
            cTimeRunnable.handler.post(cTimeRunnable);
        }

        public boolean isTiming() {
            return cTimeRunnable.run;
        }
    }
}
