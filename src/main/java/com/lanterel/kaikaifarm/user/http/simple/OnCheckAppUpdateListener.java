package com.lanterel.kaikaifarm.user.http.simple;

import com.lanterel.kaikaifarm.user.app.AppUpdateEntity;

/**
 * Result of ConfigHttpManager.checkNeedUpdate; called on OkHttp's background thread.
 */
public interface OnCheckAppUpdateListener {
    void onSucces(AppUpdateEntity entity);
}
