/*
 * Base listener that keeps the headers of the network response, which are set before parsing, for
 * onSucces to read, and ignores errors and network loss unless overridden.
 */
package com.lanterel.kaikaifarm.user.http.simple;

import java.util.Map;

public abstract class OnResponsWithHeadersListener<T> implements OnResponseListener<T> {

    private Map<String, String> cHeaders;

    @Override
    public void onError(String error) {
    }

    @Override
    public void onNetDisconnect() {

    }

    void setHeaders(Map<String, String> headers) {
        cHeaders = headers;
    }

    public Map<String, String> getHeaders() {
        return cHeaders;
    }
}
