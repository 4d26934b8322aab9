/*
 * Wraps the data array of a user-dynamic response; unlike most list wrappers here it also exposes
 * setData, so the list can be replaced after parsing.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.UserDynamic;

import java.util.List;

public class MainUserDynamic extends HttpEntity.DataBody{
    @SerializedName("data")
    private List<UserDynamic> data;

    public List<UserDynamic> getData() {
        return data;
    }

    public void setData(List<UserDynamic> data) {
        this.data = data;
    }
}
