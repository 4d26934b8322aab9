/*
 * Offline farm page payload with an id, farm_id, notice text and banner image list, each filled by
 * Gson from its annotated key.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OfflineBanners extends HttpEntity.DataBody {
    @SerializedName("id")
    private int id;
    @SerializedName("banners")
    private List<Image> bannerImageList;

    public int getId() {
        return id;
    }

    public List<Image> getBannerImageList() {
        return bannerImageList;
    }

    @SerializedName("notice")
    private String notice;

    public String getNotice() {
        return notice;
    }

    @SerializedName("farm_id")
    private int farmId;

    public int getFarmId() {
        return farmId;
    }

    public static class Image implements Serializable {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
