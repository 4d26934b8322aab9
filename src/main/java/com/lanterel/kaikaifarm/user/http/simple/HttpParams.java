package com.lanterel.kaikaifarm.user.http.simple;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in insertion order. A null value is dropped, so it is neither sent as "null"
 * nor given to FormBody.
 */
public class HttpParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public HttpParams add(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public Map<String, String> generateStringMap() {
        return new LinkedHashMap<>(params);
    }
}
