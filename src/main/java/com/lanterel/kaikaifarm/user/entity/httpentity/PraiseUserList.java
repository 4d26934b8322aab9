/*
 * Parses the data array of a praise response into User objects, returned by getData as parsed.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.User;

import java.util.List;

public class PraiseUserList extends HttpEntity.DataBody {
    @SerializedName("data")
    private List<User> data;

    public List<User> getData() {
        return data;
    }
}
