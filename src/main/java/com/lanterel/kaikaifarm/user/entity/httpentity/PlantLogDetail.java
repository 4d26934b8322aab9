/*
 * Detail view of one planting log entry: it inherits all ItemInList fields and formatters and adds
 * express, self_income and create_time, each an annotated Gson field with a getter and setter.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

public class PlantLogDetail extends PlantLog.ItemInList {

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public int getSelf_income() {
        return self_income;
    }

    public void setSelf_income(int self_income) {
        this.self_income = self_income;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    @SerializedName("express")
    private String express;

    @SerializedName("self_income")
    private int self_income;

    /**
     * Its key must not repeat one declared in ItemInList, or Gson rejects the class.
     */
    @SerializedName("create_time")
    private int create_time;

}
