/*
 * Callback that a hosting activity implements so that a fragment can push a title to it.
 */
package com.lanterel.kkfarmuser.wxapi;

public interface ContainerInterface {
    void onGetTitle(String title);
}
