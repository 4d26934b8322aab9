/*
 * Session key refresh response whose d key parses into a User returned by getD.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.User;

public class UpdateSesskey extends HttpEntity {
    @Override
    public User getD() {
        return d;
    }

    @SerializedName("d")
    private User d;
}
