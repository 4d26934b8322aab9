/*
 * Gson-mapped record of one land plot's detail. Each field takes its value from the JSON key named
 * in its @SerializedName, so the Java field name is free to differ from the key. The getters and
 * setters simply read and write those fields. Unlike the list wrappers in this package it has a
 * setter for every field, so callers can also fill or adjust an instance by hand. Keys missing
 * from the response leave int fields at 0 and object fields at null.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.User;
import com.lanterel.kaikaifarm.user.entity.Worker;

import java.util.List;

public class LandDetail extends HttpEntity.DataBody {

    @SerializedName("area_name")
    private String areaName;
    @SerializedName("buyer_id")
    private int buyerId;
    /**
     * The create_time key lands in buyerTime rather than a field named after creation, so code
     * reading the creation time must call getBuyerTime.
     */
    @SerializedName("create_time")
    private int buyerTime;
    /**
     * collect_time is stored as harvestTime and read through getHarvestTime.
     */
    @SerializedName("collect_time")
    private int harvestTime;
    @SerializedName("farm_id")
    private int farmId;
    @SerializedName("inventory")
    private int inventory;
    /**
     * The four is_ keys are kept as raw ints rather than booleans, so callers compare the numbers
     * themselves; a missing key reads as 0.
     */
    @SerializedName("is_bug")
    private int isBug;
    @SerializedName("is_fert")
    private int isFert;
    @SerializedName("is_water")
    private int isWater;
    @SerializedName("is_weed")
    private int isWeed;
    @SerializedName("map_id")
    private int mapId;
    @SerializedName("name")
    private String name;
    @SerializedName("number")
    private int number;
    /**
     * plant_maturity arrives as a String and is exposed as harvestCircle, so no numeric parsing
     * happens here.
     */
    @SerializedName("plant_maturity")
    private String harvestCircle;
    @SerializedName("plant_name")
    private String plantName;
    @SerializedName("plant_time")
    private int plantTime;
    @SerializedName("price")
    private int price;
    @SerializedName("production")
    private int production;
    @SerializedName("sn")
    private int sn;
    @SerializedName("sold")
    private int sold;
    @SerializedName("total_num")
    private int totalNum;
    /**
     * Unlike the other keys this one is camelCase; the key string must match the response exactly
     * or worker stays null.
     */
    @SerializedName("workerInfo")
    private Worker worker;
    /**
     * The getter returns this same list object, not a copy; it is null when the key is absent.
     */
    @SerializedName("userShare")
    private List<User> userShare;

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    public int getFarmId() {
        return farmId;
    }

    public void setFarmId(int farmId) {
        this.farmId = farmId;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public int getPlantTime() {
        return plantTime;
    }

    public void setPlantTime(int plantTime) {
        this.plantTime = plantTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }

    public String getHarvestCircle() {
        return harvestCircle;
    }

    public void setHarvestCircle(String harvestCircle) {
        this.harvestCircle = harvestCircle;
    }

    public int getIsWater() {
        return isWater;
    }

    public void setIsWater(int isWater) {
        this.isWater = isWater;
    }

    public int getIsFert() {
        return isFert;
    }

    public void setIsFert(int isFert) {
        this.isFert = isFert;
    }

    public int getIsWeed() {
        return isWeed;
    }

    public void setIsWeed(int isWeed) {
        this.isWeed = isWeed;
    }

    public int getIsBug() {
        return isBug;
    }

    public void setIsBug(int isBug) {
        this.isBug = isBug;
    }

    public int getProduction() {
        return production;
    }

    public void setProduction(int production) {
        this.production = production;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<User> getUserShare() {
        return userShare;
    }

    public void setUserShare(List<User> userShare) {
        this.userShare = userShare;
    }

    public int getHarvestTime() {
        return harvestTime;
    }

    public void setHarvestTime(int harvestTime) {
        this.harvestTime = harvestTime;
    }

    public int getBuyerTime() {
        return buyerTime;
    }

    public void setBuyerTime(int buyerTime) {
        this.buyerTime = buyerTime;
    }

    public Worker getWorker() {
        return worker;
    }

    public void setWorker(Worker worker) {
        this.worker = worker;
    }
}
