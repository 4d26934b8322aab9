/*
 * Crop data parsed from JSON by Gson; it extends Category, so it can stand wherever a Category is
 * expected.
 */
package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 作物，土地大类的类型分类1
 */

public class Plant extends Category {

    /**
     * Gson reads either "plant_name" or "name" into this field and writes it back as "plant_name".
     */
    @SerializedName(value = "plant_name", alternate = "name")
    private String name;
    @SerializedName("list_pic")
    private String thumPic;
    @SerializedName("maturity_desc")
    private String plantCircle;
    @SerializedName("detail_pic")
    private List<String> detailPics;
    @SerializedName("desc")
    private String desc;
    /**
     * Sale state comes as an int, not a boolean, so callers compare numbers.
     */
    @SerializedName("is_sale")
    private int isSelling;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumPic() {
        return thumPic;
    }

    public void setThumPic(String thumPic) {
        this.thumPic = thumPic;
    }

    public String getPlantCircle() {
        return plantCircle;
    }

    public void setPlantCircle(String plantCircle) {
        this.plantCircle = plantCircle;
    }

    public List<String> getDetailPics() {
        return detailPics;
    }

    public void setDetailPics(List<String> detailPics) {
        this.detailPics = detailPics;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsSelling() {
        return isSelling;
    }

    public void setIsSelling(int isSelling) {
        this.isSelling = isSelling;
    }

}
