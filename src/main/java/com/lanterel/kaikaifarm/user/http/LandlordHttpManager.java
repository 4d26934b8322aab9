/*
 * Wraps the server's dynamic-feed endpoints (new posts, likes, comments, replies, praise lists and
 * per-user or per-farm feeds) as one-call methods on a single shared instance. Each method fills
 * an HttpParams with its fields and builds the URL from a relative path with buildUrl. It then
 * hands both to the inherited sendGetRequest or sendPostRequest, together with the entity class
 * expected for the response and the caller's OnResponseListener. Methods return nothing and keep
 * no state between calls, so results reach the caller only through the listener.
 */
package com.lanterel.kaikaifarm.user.http;

import android.text.TextUtils;

import com.lanterel.kaikaifarm.user.entity.UserDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.ChoiceLandlord;
import com.lanterel.kaikaifarm.user.entity.httpentity.CommList;
import com.lanterel.kaikaifarm.user.entity.httpentity.CommentResult;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.MainUserDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.PraiseUserList;
import com.lanterel.kaikaifarm.user.entity.httpentity.SomeFarmDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.SomeoneDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.UserDynamicDetail;
import com.lanterel.kaikaifarm.user.http.simple.HttpGun;
import com.lanterel.kaikaifarm.user.http.simple.HttpParams;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class LandlordHttpManager extends HttpGun {
    /**
     * Values sent as the "type" field: DYNAMIC_USER by publishLandlord and the user overload of
     * fireGetManQQ, DYNAMIC_FARM by fireGetFarmQQ.
     */
    public static final int DYNAMIC_USER = 1;
    public static final int DYNAMIC_FARM = 2;
    /**
     * Created eagerly when the class loads. Because the constructor is private, getInstance is the
     * only way to reach it, so every caller shares this one object.
     */
    private static LandlordHttpManager mInstance = new LandlordHttpManager();

    private LandlordHttpManager() {
    }

    public static LandlordHttpManager getInstance() {
        return mInstance;
    }

    /**
     * 获取最新的动态
     */
    public void getMainLandlordDynamic(int fm_id, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("fm_id", fm_id);
        // The extra flag given to sendGetRequest is true only when fm_id is 0. For example, fm_id
        // 0 gives true and fm_id 57 gives false; fireSelfDyna follows the same rule.
        boolean first = (fm_id == 0);
        String url = buildUrl("index.php?c=qq&a=getNewDzQQ");
        sendGetRequest(url, params, first, MainUserDynamic.class, listener);
    }

    /**
     * 获取地主动态详情
     *
     * @param isNeedDetail true：需要地主动态的附属信息
     */
    public void getLoadlordDynamicDetail(int fm_id, int pageid, boolean isNeedDetail, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("fm_id", fm_id);
        params.add("pageid", pageid);
        // The server field is the inverse of isNeedDetail: true sends isfromList=0, and false
        // sends isfromList=1.
        int isFromList = isNeedDetail ? 0 : 1;
        params.add("isfromList", isFromList);
        String url = buildUrl("index.php?c=qq&a=getDetail");
        sendGetRequest(url, params, UserDynamicDetail.class, listener);
    }

    /**
     * 点赞
     */
    public void laudDynamic(int fm_id, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("fm_id", fm_id);
        String url = buildUrl("index.php?c=qq&a=up");
        sendGetRequest(url, params, HttpEntity.DataBody.class, listener);
    }

    /**
     * 发布评论
     */
    public void publishComment(int fm_id, String comment, int parentId, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("fm_id", fm_id);
        params.add("content", comment);
        params.add("parentCommid", parentId);
        String url = buildUrl("index.php?c=qq&a=addComment");
        sendPostRequest(url, params, CommentResult.class, listener);
    }

    /**
     * Posts a new user dynamic with type fixed to DYNAMIC_USER. Location and visibility go as flat
     * fields, while the text and any image URLs are packed into one JSON string under "content".
     */
    public void publishLandlord(UserDynamic dynamic, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("type", DYNAMIC_USER);
        params.add("lon", dynamic.getLon());
        params.add("lat", dynamic.getLat());
        params.add("is_show_location", dynamic.getIsShowLocation());
        // A null or empty location is sent as an empty string rather than left out, so the
        // location field is always present.
        params.add("location", TextUtils.isEmpty(dynamic.getLocation()) ? "" : dynamic.getLocation());

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("q_description", dynamic.getText());
        // The "urls" key is added only when the list is non-null and non-empty. For example, text
        // "hi" with no images gives a map holding only q_description="hi".
        if (dynamic.getImageUrls() != null && dynamic.getImageUrls().size() > 0) {
            map.put("urls", dynamic.getImageUrls());
        }
        params.add("content", AppUtils.packMapToJson(map));
        String url = buildUrl("index.php?c=qq&a=add");
        sendPostRequest(url, params, HttpEntity.DataBody.class, listener);
    }

    /**
     * 获取精选地主
     */
    public void getChoiceLandlord(int pageid, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("pageid", pageid);
        String url = buildUrl("index.php?c=qq&a=choice");
        sendGetRequest(url, params, true, ChoiceLandlord.class, listener);
    }


    public void fireSelfDyna(int pageid, OnResponseListener listener) {
        // The page number is sent under the field name fm_id, and the sendGetRequest flag is true
        // only when it is 0.
        HttpParams params = new HttpParams().add("fm_id", pageid);
        String url = buildUrl("index.php?c=qq&a=selfDyna");
        sendGetRequest(url, params, (pageid==0), MainUserDynamic.class, listener);
    }

    public void fireIReplay(int pageid,  OnResponseListener listener) {
        HttpParams params = new HttpParams().add("pageid", pageid);
        String url = buildUrl("index.php?c=qq&a=Ireplay");
        sendGetRequest(url, params, CommList.class, listener);
    }

    public void fireReplayMe(int pageid, OnResponseListener listener) {
        HttpParams params = new HttpParams().add("pageid", pageid);
        String url = buildUrl("index.php?c=qq&a=replayMe");
        sendGetRequest(url, params, CommList.class, listener);
    }

    public void fireDelete(int fmid, OnResponseListener listener) {
        HttpParams params = new HttpParams().add("fm_id", fmid);
        String url = buildUrl("/index.php?c=qq&a=delete");
        sendGetRequest(url, params, HttpEntity.DataBody.class, listener);
    }

    public void fireGetUpList(int pageid, int fm_id, OnResponseListener listener) {
        HttpParams params =
                new HttpParams().add("pageid", pageid).add("fm_id", fm_id);
        String url = buildUrl("/index.php?c=qq&a=getUpList");
        sendGetRequest(url, params, PraiseUserList.class, listener);
    }

    /**
     * General form of the per-owner feed request, where the caller chooses the response class. The
     * two overloads below each fix type and response class as a matched pair.
     */
    public <T> void fireGetManQQ(int fm_id,int shoot_id, int type,
                  int muid, Class<? extends HttpEntity.DataBody> clz,
                                     OnResponseListener listener)
    {
        HttpParams params = new HttpParams();
        params.add("fm_id", fm_id);
        params.add("shoot_id", shoot_id);
        params.add("type", type);
        params.add("muid", muid);
        String url = buildUrl("/index.php?c=qq&a=getManQQ");
        sendGetRequest(url, params, clz, listener);
    }

    public void fireGetManQQ(int muid, int itemId, OnResponseListener listener) {
        // The same itemId is sent as both fm_id and shoot_id, and type DYNAMIC_USER is paired with
        // the SomeoneDynamic response class.
        fireGetManQQ(itemId, itemId, DYNAMIC_USER,  muid,
                SomeoneDynamic.class, listener);
    }

    public void fireGetFarmQQ(int muid, int itemId, OnResponseListener listener) {
        // Differs from the user overload only in sending type DYNAMIC_FARM and expecting the
        // SomeFarmDynamic response class.
        fireGetManQQ(itemId, itemId, DYNAMIC_FARM, muid,
                SomeFarmDynamic.class, listener);
    }
}
