/*
 * Wraps the account, order, address, plant-log, feedback and points endpoints behind one eagerly
 * created shared instance. Every call builds a URL from a relative path with buildUrl and, where
 * the endpoint needs fields, fills an HttpParams. It passes both, with the expected entity class
 * and the caller's listener, to the inherited sendGetRequest or sendPostRequest. Some methods
 * shape data first: address and user-info JSON is URI-encoded, and feedback images and the
 * optional refresh fields are sent only when present. The two-argument fireUpdateUserInfo builds
 * its JSON and then delegates to the one-argument form.
 */
package com.lanterel.kaikaifarm.user.http;

import android.text.TextUtils;

import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.entity.Address;
import com.lanterel.kaikaifarm.user.entity.User;
import com.lanterel.kaikaifarm.user.entity.httpentity.AddedAddress;
import com.lanterel.kaikaifarm.user.entity.httpentity.AddrList;
import com.lanterel.kaikaifarm.user.entity.httpentity.BonusIOList;
import com.lanterel.kaikaifarm.user.entity.httpentity.DailyList;
import com.lanterel.kaikaifarm.user.entity.httpentity.DailyTaskWorker;
import com.lanterel.kaikaifarm.user.entity.httpentity.GetFeedbackList;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.LoginResult;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrDetail;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrList;
import com.lanterel.kaikaifarm.user.entity.httpentity.PlantLog;
import com.lanterel.kaikaifarm.user.entity.httpentity.PlantLogDetail;
import com.lanterel.kaikaifarm.user.entity.httpentity.VerifyCode;
import com.lanterel.kaikaifarm.user.http.simple.HttpGun;
import com.lanterel.kaikaifarm.user.http.simple.HttpParams;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHttpManager extends HttpGun {

    //种植订单、商品订单、服务卡订单
    public static final int ORDER_TYPE_FIELD = 1;
    public static final int ORDER_TYPE_GOODS = 2;
    public static final int ORDER_TYPE_CARD = 3;
    public static final int ORDER_TYPE_SUB_CARD = 4;
    public static final int ORDER_TYPE_REWARD = 5;

    //订单状态
    public static final int ORDER_STATUS_CREATE_FAILED = -3;
    public static final int ORDER_STATUS_PAID_FAILURE = -4;
    public static final int ORDER_STATUS_CANCELED_AUTO = -2;
    /**
     * fireCancelOrder sends this value (-1) through fireSetStatus.
     */
    public static final int ORDER_STATUS_CANCELED = -1;
    public static final int ORDER_STATUS_CREATED = 0;
    public static final int ORDER_STATUS_GROWING = 1;
    public static final int ORDER_STATUS_DELIVERY = 2;
    public static final int ORDER_STATUS_COMPLETE = 3;

    //附属订单
    public static final int REWARD_COUPON = 1;
    public static final int REWARD_CAR_KEY = 2;
    public static final int REWARD_GOODS = 3;

    /**
     * Created when the class loads. Because the constructor is private, getInstance is the only
     * way to reach it.
     */
    private static  UserHttpManager mInstance = new UserHttpManager();
    private UserHttpManager() {
    }

    public static UserHttpManager getInstance() {
        return mInstance;
    }
    /**
     * @param deviceId : 登陆设备的唯一标识
     */
    public void login(String phone, String verify, String token, String deviceId,
                      OnResponseListener listener) {
        HttpParams params = new HttpParams();
        // The phone number goes under the field name p1, and regFrom carries the channel name read
        // from AppConfig.
        params.add("p1", phone);
        params.add("verify", verify);
        params.add("device_id", deviceId);
        params.add("token", token);
        params.add("regFrom", AppConfig.getUmengChannelName());

        String url = buildUrl("index.php?c=user&a=login");
        sendPostRequest(url, params, LoginResult.class, listener);
    }

    public void logout() {
        String url = buildUrl("index.php?c=user&a=logout");
        // No parameters are sent, and the listener is null, so this method gives its caller no way
        // to observe the result.
        sendGetRequest(url, HttpEntity.DataBody.class, null);
    }
    public void requestVerifyCode(String phone, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("phone", phone);

        String url = buildUrl("index.php?c=sms&a=send");
        sendGetRequest(url, params, VerifyCode.class, listener);
    }

    /**
     * 获取种植流程
     */
    public void dailyList(int page, int buyer_id, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("page", page);
        params.add("buyer_id", buyer_id);
        String url = buildUrl("index.php?c=daily&a=index");
        sendGetRequest(url, params, DailyList.class, listener);
    }

    /**
     * 获取每日种植日志详情
     */
    public void dailyTaskWorker(long id, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        // The long id is sent as its decimal string (for example, 9000000000 becomes "9000000000")
        // rather than as a number.
        params.add("id", Long.toString(id));

        String url = buildUrl("index.php?c=daily&a=taskFlow");
        sendGetRequest(url, params, DailyTaskWorker.class, listener);
    }

    /**
     * 空的参数不上传
     */
    public void updateSesskeyOrUpdateDeviceId(String deviceId, String status, OnResponseListener listener) {
        String url = buildUrl("index.php?c=user&a=refresh");
        HttpParams params = new HttpParams();
        // TextUtils.isEmpty is true for both null and "", so either argument may be null. If both
        // are empty, the request goes out with no fields.
        if (!TextUtils.isEmpty(deviceId)) {
            params.add("device_id", deviceId);
        }
        if (!TextUtils.isEmpty(status)) {
            params.add("info", status);
        }

        sendGetRequest(url, params, User.class, listener);
    }

    ///////////user Http/////////////////////////////
    public void fireReceiverAddress(OnResponseListener onResponseListener) {
        String url = buildUrl("/index.php?c=user&a=receiverAddress");
        // No parameters are sent, and the flag passed to sendGetRequest is fixed to true, as in
        // firePlantLog.
        sendGetRequest(url, true, AddrList.class, onResponseListener);
    }

    public void fireAddRecAddress(Address addrItem, OnResponseListener onResponseListener) {
        HttpParams params = new HttpParams();
        // The JSON from toJson is URI-encoded before being added, matching how fireEditRecAddress
        // handles its address.
        params.add("address", AppUtils.uriEncode(addrItem.toJson()));
        params.add("default", addrItem.getIs_default());
        String url = buildUrl("/index.php?c=user&a=addRecAddress");
        sendPostRequest(url, params, AddedAddress.class, onResponseListener);
    }

    public void fireDeleteRecAddres(int id, OnResponseListener onResponseListener) {
        HttpParams params = new HttpParams().add("id", id);
        String url = buildUrl("/index.php?c=user&a=deleteRecAddress");
        sendGetRequest(url, params, HttpEntity.DataBody.class, onResponseListener);
    }


    public void fireEditRecAddress(int id,
                                   String aJson,
                                   int def,
                                   OnResponseListener onResponseListener)
    {
        // aJson arrives as raw JSON and this method applies the URI encoding itself, while def
        // goes unencoded as the "default" field.
        HttpParams params = new HttpParams().add("id",id)
                                            .add("address",  AppUtils.uriEncode(aJson))
                                            .add("default",def);
        String url = buildUrl("/index.php?c=user&a=editRecAddress");
        sendPostRequest(url, params, HttpEntity.DataBody.class, onResponseListener);
    }

    public void fireUpdateUserInfo(String jsonStr, OnResponseListener onResponseListener) {
        // jsonStr is sent unchanged under "fields"; the two-argument overload passes in JSON that
        // is already URI-encoded.
        HttpParams params = new HttpParams().add("fields", jsonStr);
        String url = buildUrl("/index.php?c=user&a=updateUserInfo");
        sendPostRequest(url, params, HttpEntity.DataBody.class, onResponseListener);
    }

    public void fireUpdateUserInfo(String key, String value, OnResponseListener onResponseListener) {
        // Builds a one-key JSON object and URI-encodes its text. For example, key "nickname" with
        // value "Tom" becomes {"nickname":"Tom"} before encoding.
        JSONObject obj = new JSONObject();
        String param = null;
        try {
             obj.put(key, value);
             param = AppUtils.uriEncode(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
       // If JSONObject.put throws, param stays null and no request is sent, so the listener is
       // never called from here.
       if (param != null) fireUpdateUserInfo(param, onResponseListener);
    }

    public void fireGetUserOrder(int type, int pageid, OnResponseListener onResponseListener) {
        HttpParams params = new HttpParams().add("type", type).add("pageid", pageid);
        String url = buildUrl("/index.php?c=order&a=list");
        // The flag is true only for page 0, as in fireMyIntegral and fireExchangeLog.
        sendGetRequest(url, params, (pageid==0), OrList.class, onResponseListener);
    }

    public void fireGetOrderInfo(int order_id, OnResponseListener onResponseListener) {
        HttpParams params = new HttpParams().add("order_id", order_id);
        String url = buildUrl("/index.php?c=order&a=detail");
        sendGetRequest(url, params, OrDetail.class, onResponseListener);
    }
    public void fireSetStatus(int order_id, int status, OnResponseListener onResponseListener) {
        HttpParams params = new HttpParams()
                .add("order_id", order_id)
                .add("status", status);
        String url = buildUrl("/index.php?c=order&a=setStatus");
        sendGetRequest(url, params, HttpEntity.DataBody.class, onResponseListener);
    }

    /**
     * Cancelling is only a status change to ORDER_STATUS_CANCELED (-1), so it shares
     * fireSetStatus's endpoint and response class.
     */
    public void fireCancelOrder(int order_id, OnResponseListener onResponseListener) {
        fireSetStatus(order_id, ORDER_STATUS_CANCELED, onResponseListener);
    }

    public void firePlantLog(OnResponseListener onResponseListener) {
        String url = buildUrl("/index.php?c=user&a=plantLog");
        sendGetRequest(url, true, PlantLog.class, onResponseListener);
    }

    public void firePlantLogDetail(int buyer_id, OnResponseListener onResponseListener) {
        HttpParams params = new HttpParams().add("buyer_id", buyer_id);
        String url = buildUrl("/index.php?c=user&a=plantLogDetail");
        sendGetRequest(url, params, PlantLogDetail.class, onResponseListener);
    }

    //////////////////////feedback//////////////////////////////////
    public void  postFeedback(int type, String content, String[] imgUrls, String phone, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("type", type);
        params.add("content", content);
        params.add("phone", phone);
        // Images are optional, and a null or empty array leaves out the pics field. Otherwise the
        // array is wrapped in a map under "pics" and that map is packed to JSON. The field
        // therefore holds an object containing the array, not the bare array.
        if (imgUrls != null && imgUrls.length > 0) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pics", imgUrls);
            params.add("pics", AppUtils.packMapToJson(map));
        }

        String url = buildUrl("index.php?c=feedBack&a=add");
        sendPostRequest(url, params, HttpEntity.DataBody.class, listener);
    }

    public void getAllFeedback(int pageid, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("pageid", pageid);

        String url = buildUrl("index.php?c=feedBack&a=list");
        sendGetRequest(url, params, GetFeedbackList.class, listener);
    }

    public void clearAllFeedback(OnResponseListener listener) {
        String url = buildUrl("index.php?c=feedBack&a=clear");
        // No parameters are sent; the listener is given the generic DataBody response class.
        sendGetRequest(url, HttpEntity.DataBody.class, listener);
    }



    /////////////////////////////////bonus/////////////////
    public void fireMyIntegral(int pageId,OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("pageid", pageId);
        String url = buildUrl("/index.php?c=buyIntegralGoods&a=myIntegral");
        // pageId 0 sets the flag true and any other page sets it false. fireExchangeLog uses the
        // same endpoint group, flag rule and BonusIOList response class.
        sendGetRequest(url, params, (pageId==0), BonusIOList.class, listener);
    }

    public void fireExchangeLog(int pageId, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("pageid", pageId);
        String url = buildUrl("/index.php?c=buyIntegralGoods&a=exchangeLog");
        sendGetRequest(url, params, (pageId==0), BonusIOList.class, listener);
    }
}
