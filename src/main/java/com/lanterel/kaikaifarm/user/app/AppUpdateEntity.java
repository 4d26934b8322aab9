/*
 * Maps the online update reply onto objects through Gson, with separate ios and android sections
 * bound by @SerializedName. The two section classes share the version, build, description,
 * force-update and rurl fields, and the Android one adds surl plus setters. The force-update flag
 * is kept as the raw int from the JSON, and this class does not interpret it.
 */
package com.lanterel.kaikaifarm.user.app;

import com.google.gson.annotations.SerializedName;

/**
 * App在线更新接口的实体类型
 */
public class AppUpdateEntity {

    /**
     * Stays null if the reply has no ios object; the same holds for android.
     */
    @SerializedName("ios")
    private IOS ios;
    @SerializedName("android")
    private Android android;

    public IOS getIos() {
        return ios;
    }

    public void setIos(IOS ios) {
        this.ios = ios;
    }

    public Android getAndroid() {
        return android;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }

    /**
     * Read-only after Gson fills it, as it offers getters only.
     */
    public static class IOS {

        @SerializedName("version")
        private String version;
        @SerializedName("build")
        private int build;
        @SerializedName("desc")
        private String desc;
        @SerializedName("is_force_update")
        private int isForceUpdate;
        @SerializedName("rurl")
        private String rurl;

        public String getVersion() {
            return version;
        }

        public int getBuild() {
            return build;
        }

        public String getDesc() {
            return desc;
        }

        public String getRurl() {
            return rurl;
        }

        public int getIsForceUpdate() {
            return isForceUpdate;
        }
    }

    /**
     * Unlike IOS, it has setters, so the fields can also be filled or changed in code.
     */
    public static class Android {

        @SerializedName("version")
        private String version;
        @SerializedName("build")
        private int build;
        @SerializedName("desc")
        private String desc;
        @SerializedName("is_force_update")
        private int isForceUpdate;
        @SerializedName("rurl")
        private String rurl;

        /**
         * Present only in the android section.
         */
        @SerializedName("surl")
        private String surl;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getBuild() {
            return build;
        }

        public void setBuild(int build) {
            this.build = build;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getRurl() {
            return rurl;
        }

        public void setRurl(String rurl) {
            this.rurl = rurl;
        }

        public String getSurl() {
            return surl;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }

        public int getIsForceUpdate() {
            return isForceUpdate;
        }

        public void setIsForceUpdate(int isForceUpdate) {
            this.isForceUpdate = isForceUpdate;
        }
    }
}
