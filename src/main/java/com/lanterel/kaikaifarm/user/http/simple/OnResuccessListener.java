package com.lanterel.kaikaifarm.user.http.simple;

/**
 * OnResponseListener for callers that only want the result; errors and a missing network are ignored
 * unless overridden.
 */
public abstract class OnResuccessListener implements OnResponseListener {
    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onNetDisconnect() {
    }
}
