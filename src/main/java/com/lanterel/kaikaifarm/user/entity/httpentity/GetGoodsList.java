/*
 * A data body whose "data" array is parsed into Goods entries; without the key the list stays
 * null.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Goods;

import java.util.List;

public class GetGoodsList extends HttpEntity.DataBody {
    @SerializedName("data")
    private List<Goods> data;

    public List<Goods> getData() {
        return data;
    }
}
