/*
 * Gson wrapper whose only content is the Land list under the data key, read back through getData;
 * null if the key is absent.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Land;

import java.util.List;

public class LandList extends HttpEntity.DataBody {
    @SerializedName("data")
    private List<Land> data;

    public List<Land> getData() {
        return data;
    }
}
