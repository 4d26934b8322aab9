/*
 * Reads the d key into a Land; setD lets a caller replace it, and getD returns it with the
 * narrower Land type.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Land;

public class RecommendLand extends HttpEntity {
    @SerializedName("d")
    private Land d;

    @Override
    public Land getD() {
        return d;
    }

    public void setD(Land d) {
        this.d = d;
    }
}
