package com.lanterel.kaikaifarm.user.app;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Farm;

import java.io.Serializable;
import java.util.List;

/**
 * The app config: fetched by ConfigHttpManager, saved to "config_file", else read from
 * assets/config.txt.
 */
public class ConfigEntity {
    @SerializedName("function_urls")
    private FunctionUrls functionUrls;
    @SerializedName("h5_url")
    private H5Url h5Url;
    @SerializedName("share_package")
    private SharePackage sharePackage;
    @SerializedName("app_web_url_list")
    private List<HomeCate> appWebUrlList;
    @SerializedName("home_cate_list")
    private List<HomeCate> homeCateList;
    @SerializedName("hot_activity_list")
    private List<HotActivity> hotActivityList;
    @SerializedName("farm_list")
    private List<Farm> farmList;
    @SerializedName("pay_free_str")
    private String payFreeStr;
    @SerializedName("pay_out_time")
    private int payOutTime;
    @SerializedName("home_bottom_button_src")
    private HomeBottomButtonSrc homeBottomButtonSrc;
    @SerializedName("home_poster_list")
    private List<HomePoster> homePosterList;

    public FunctionUrls getFunctionUrls() {
        return functionUrls;
    }

    public H5Url getH5Url() {
        return h5Url;
    }

    public SharePackage getSharePackage() {
        return sharePackage;
    }

    public List<HomeCate> getAppWebUrlList() {
        return appWebUrlList;
    }

    public List<HomeCate> getHomeCateList() {
        return homeCateList;
    }

    public List<HotActivity> getHotActivityList() {
        return hotActivityList;
    }

    public List<Farm> getFarmList() {
        return farmList;
    }

    public String getPayFreeStr() {
        return payFreeStr;
    }

    public int getPayOutTime() {
        return payOutTime;
    }

    public HomeBottomButtonSrc getHomeBottomButtonSrc() {
        return homeBottomButtonSrc;
    }

    public List<HomePoster> getHomePosterList() {
        return homePosterList;
    }

    public static class FunctionUrls {
        @SerializedName("normal_url_list")
        private List<String> normalUrlList;

        public List<String> getNormalUrlList() {
            return normalUrlList;
        }
    }

    public static class H5Url {
        @SerializedName("plant_record_url")
        private String plantRecordUrl;
        @SerializedName("farm_about_url")
        private String farmAboutUrl;
        @SerializedName("redbag_share_url")
        private String redbagShareUrl;
        @SerializedName("plant_detail_url")
        private String plantDetailUrl;
        @SerializedName("goods_detail_url")
        private String goodsDetailUrl;
        @SerializedName("card_detail")
        private String cardDetail;
        @SerializedName("bonus_goods_detail_url")
        private String bonusGoodsDetailUrl;

        public String getPlantRecordUrl() {
            return plantRecordUrl;
        }

        public String getFarmAboutUrl() {
            return farmAboutUrl;
        }

        public String getRedbagShareUrl() {
            return redbagShareUrl;
        }

        public String getPlantDetailUrl() {
            return plantDetailUrl;
        }

        public String getGoodsDetailUrl() {
            return goodsDetailUrl;
        }

        public String getCardDetail() {
            return cardDetail;
        }

        public String getBonusGoodsDetailUrl() {
            return bonusGoodsDetailUrl;
        }
    }

    public static class SharePackage {
        @SerializedName("field")
        private PkgField field;

        public PkgField getField() {
            return field;
        }
    }

    /**
     * Text of the red-bag share.
     */
    public static class PkgField {
        @SerializedName("title")
        private String title;
        @SerializedName("desc")
        private String desc;
    }

    public static class HomeCate {
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class HotActivity {
        @SerializedName("pic")
        private String pic;
        @SerializedName("url")
        private String url;

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class HomeBottomButtonSrc {
        @SerializedName("home")
        private MainBottomButtonResource home;
        @SerializedName("daily")
        private MainBottomButtonResource daily;
        @SerializedName("farm")
        private MainBottomButtonResource farm;
        @SerializedName("landlord")
        private MainBottomButtonResource landlord;
        @SerializedName("my")
        private MainBottomButtonResource my;

        public MainBottomButtonResource getHome() {
            return home;
        }

        public MainBottomButtonResource getDaily() {
            return daily;
        }

        public MainBottomButtonResource getFarm() {
            return farm;
        }

        public MainBottomButtonResource getLandlord() {
            return landlord;
        }

        public MainBottomButtonResource getMy() {
            return my;
        }
    }

    /**
     * Title and icons (normal, selected) of one bottom tab.
     */
    public static class MainBottomButtonResource {
        @SerializedName("title")
        private String title;
        @SerializedName("icon")
        private String icon;
        @SerializedName("icon_selected")
        private String iconSelected;

        public String getTitle() {
            return title;
        }
    }

    /**
     * A poster (home page, bonus store banner).
     */
    public static class HomePoster implements Serializable {
        @SerializedName("pic")
        private String pic;
        @SerializedName("url")
        private String url;
    }
}
