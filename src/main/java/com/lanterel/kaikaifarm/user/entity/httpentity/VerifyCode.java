/*
 * Carries the token string that a verify-code response returns under the "token" key.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

public class VerifyCode extends HttpEntity.DataBody {
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
