/*
 * Implements OnResponseListener with empty callbacks, so success, error and network-loss results
 * are all discarded.
 */
package com.lanterel.kaikaifarm.user.http.simple;

final class EmptyReponse implements OnResponseListener {
    @Override
    public void onSucces(Object result, boolean cached) {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onNetDisconnect() {
    }
}
