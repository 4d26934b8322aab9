/*
 * A data body that maps the "data" array onto a list of Feedback; it has no setter, so only
 * parsing assigns the field.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Feedback;

import java.util.List;

public class GetFeedbackList extends HttpEntity.DataBody {
    @SerializedName("data")
    private List<Feedback> data;

    public List<Feedback> getData() {
        return data;
    }
}
