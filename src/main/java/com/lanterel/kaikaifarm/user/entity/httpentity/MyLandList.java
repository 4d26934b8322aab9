/*
 * Same shape as LandList: a list of Land parsed from the data key, with a getter and no setter.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Land;

import java.util.List;

public class MyLandList extends HttpEntity.DataBody {
    @SerializedName("data")
    private List<Land> data;

    public List<Land> getData() {
        return data;
    }

}
