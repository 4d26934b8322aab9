/*
 * Builds the token in-process from the configured keys; a null namespace drops that key from the
 * policy JSON, and any failure, such as a null secret key, becomes IllegalStateException.
 */
package com.alibaba.media.upload.impl;

import android.util.Base64;

import com.alibaba.media.MediaConfiguration;
import com.alibaba.media.upload.UploadPolicy;
import com.alibaba.media.upload.UploadTokenClient;

import org.json.JSONObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Alibaba media token SDK client: signs the policy locally.
 * Token = "UPLOAD_AK_TOP " + base64url(ak + ":" + hex(HMAC-SHA1(sk, policy)) + ":" + policy),
 * where policy = base64url({"namespace","expiration","insertOnly"} as JSON).
 */
public class DefaultUploadTokenClient implements UploadTokenClient {

    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    private final MediaConfiguration mConfiguration;

    public DefaultUploadTokenClient(MediaConfiguration configuration) {
        mConfiguration = configuration;
    }

    @Override
    public String getUploadToken(UploadPolicy policy) {
        try {
            JSONObject json = new JSONObject();
            json.put("namespace", mConfiguration.getNamespace());
            json.put("expiration", policy.getExpiration());
            json.put("insertOnly", policy.getInsertOnly());
            String encodedPolicy = Base64.encodeToString(json.toString().getBytes("UTF-8"), BASE64_FLAGS);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mConfiguration.getSk().getBytes("UTF-8"), "HmacSHA1"));
            StringBuilder sign = new StringBuilder();
            for (byte b : mac.doFinal(encodedPolicy.getBytes("UTF-8"))) {
                sign.append(String.format("%02x", b));
            }
            String token = mConfiguration.getAk() + ":" + sign + ":" + encodedPolicy;
            return "UPLOAD_AK_TOP " + Base64.encodeToString(token.getBytes("UTF-8"), BASE64_FLAGS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
