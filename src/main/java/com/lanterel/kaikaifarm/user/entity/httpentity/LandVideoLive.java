/*
 * Carries the live_url array of a land video response as a list of strings, returned as parsed by
 * getUrls.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LandVideoLive extends HttpEntity.DataBody {
    @SerializedName("live_url")
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }
}
