/*
 * Notice-list requests built on HttpGun: one fetches a page of messages as MessageList and the
 * other clears them. Results are reported through the OnResponseListener.
 */
package com.lanterel.kaikaifarm.user.http;

import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.MessageList;
import com.lanterel.kaikaifarm.user.http.simple.HttpGun;
import com.lanterel.kaikaifarm.user.http.simple.HttpParams;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

public class GuideHttpManage extends HttpGun {
    /**
     * 获取消息列表
     */
    public void fireNotice(int pageid, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("pageid", pageid);
        // The boolean flag is true only for the first page: pageid 0 passes true, while pageid 3
        // passes false.
        sendGetRequest(buildUrl("/index.php?c=notice&a=index"), httpParams, pageid==0, MessageList.class, onResponseListener);
    }
    /**
     * 清除消息列表
     */
    public void fireClearMessages( OnResponseListener onResponseListener) {
        sendGetRequest(buildUrl("/index.php?c=notice&a=clear"),  HttpEntity.DataBody.class, onResponseListener);
    }
}
