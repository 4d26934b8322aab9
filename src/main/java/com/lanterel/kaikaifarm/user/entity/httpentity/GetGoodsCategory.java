/*
 * A data body mapping the "data" array onto a list of Other objects; the getter returns that list,
 * or null if the key is absent.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Other;

import java.util.List;

public class GetGoodsCategory extends HttpEntity.DataBody {
    @SerializedName("data")
    private List<Other> data;

    public List<Other> getData() {
        return data;
    }
}
