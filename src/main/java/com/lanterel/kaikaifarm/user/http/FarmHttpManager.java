/*
 * Singleton gateway for the farm, plot, shop, ticket, card and points-store requests. Each method
 * packs its arguments into an HttpParams and picks an index.php controller/action path through
 * buildUrl. It then hands both to HttpGun's sendGetRequest or sendPostRequest, together with the
 * entity class the reply is parsed into and the caller's OnResponseListener. Most purchase flows
 * come in pairs: a readyOrder or orderReady GET that previews the order, and a buy POST that
 * places it. firePay takes an order id and returns payment data. Many GETs pass an explicit false
 * for the boolean argument, while the overloads without it leave that choice to HttpGun.
 */
package com.lanterel.kaikaifarm.user.http;

import android.text.TextUtils;

import com.lanterel.kaikaifarm.user.entity.Address;
import com.lanterel.kaikaifarm.user.entity.BonusGoods;
import com.lanterel.kaikaifarm.user.entity.Goods;
import com.lanterel.kaikaifarm.user.entity.Order;
import com.lanterel.kaikaifarm.user.entity.enums.Operation;
import com.lanterel.kaikaifarm.user.entity.httpentity.BonusGoodsList;
import com.lanterel.kaikaifarm.user.entity.httpentity.BonusStoreBanner;
import com.lanterel.kaikaifarm.user.entity.httpentity.CardAndExpress;
import com.lanterel.kaikaifarm.user.entity.httpentity.CityList;
import com.lanterel.kaikaifarm.user.entity.httpentity.CommandResult;
import com.lanterel.kaikaifarm.user.entity.httpentity.ConfirmTicket;
import com.lanterel.kaikaifarm.user.entity.httpentity.ExpressTrace;
import com.lanterel.kaikaifarm.user.entity.httpentity.FarmDynamicList;
import com.lanterel.kaikaifarm.user.entity.httpentity.GetGoodsCategory;
import com.lanterel.kaikaifarm.user.entity.httpentity.GetGoodsList;
import com.lanterel.kaikaifarm.user.entity.httpentity.GetShareUrl;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.LandCardList;
import com.lanterel.kaikaifarm.user.entity.httpentity.LandDetail;
import com.lanterel.kaikaifarm.user.entity.httpentity.LandList;
import com.lanterel.kaikaifarm.user.entity.httpentity.LandVideoLive;
import com.lanterel.kaikaifarm.user.entity.httpentity.MyLandList;
import com.lanterel.kaikaifarm.user.entity.httpentity.OfflineBanners;
import com.lanterel.kaikaifarm.user.entity.httpentity.OfflineTicketList;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrderPayInfo;
import com.lanterel.kaikaifarm.user.entity.httpentity.PlantList;
import com.lanterel.kaikaifarm.user.http.simple.HttpGun;
import com.lanterel.kaikaifarm.user.http.simple.HttpParams;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 农场/地皮相关的http方法入口
 */

public class FarmHttpManager extends HttpGun {

    /**
     * 单例对象
     */
    private static FarmHttpManager mInstance = new FarmHttpManager();

    /**
     * Public pay-type constants; firePay forwards whatever int it receives as pay_type without
     * comparing it to these.
     */
    public final static int PAY_WITH_ALI = 2;
    public final static int PAY_WITH_WEC = 3;

    /**
     * Private so that the eagerly built object is the only instance.
     */
    private FarmHttpManager() {
    }

    /**
     * Returns the one instance built at class load, so no lazy creation or locking is needed.
     */
    public static FarmHttpManager getInstance() {
        return mInstance;
    }

    /**
     * 获取自己拥有的地皮列表
     *
     * @param onResponseListener 网络请求回调
     */
    public void getMyLandList(OnResponseListener onResponseListener) {
        // No parameters are added, so the request carries only what buildUrl and HttpGun supply;
        // the reply is parsed as MyLandList.
        sendGetRequest(buildUrl("index.php?c=myField&a=ownerFieldList"),
                MyLandList.class, onResponseListener);
    }

    /**
     * 获取地皮详情，有传入参数则按照参数请求详情，否则请求默认详情
     *
     * @param buyerId            地皮id
     * @param onResponseListener 网络请求回调
     */
    public void getLandDetail(int buyerId, OnResponseListener onResponseListener) {
        // A buyerId of zero or below sends no buyer_id and requests the default detail. For
        // example, 0 or -1 send no parameters, while 12 sends buyer_id=12. Both branches hit the
        // same action and parse LandDetail.
        if (buyerId <= 0) {
            sendGetRequest(buildUrl("index.php?c=myField&a=userFieldDetail"),
                    LandDetail.class, onResponseListener);
        } else {
            HttpParams httpParams = new HttpParams();
            httpParams.add("buyer_id", buyerId);
            sendGetRequest(buildUrl("index.php?c=myField&a=userFieldDetail"),
                    httpParams, LandDetail.class, onResponseListener);
        }
    }

    /**
     * 发布指令
     *
     * @param buyerId            购买记录id
     * @param operation          操作类型
     * @param onResponseListener 请求回调
     */
    public void publishOperation(int buyerId, Operation operation, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("buyer_id", buyerId);
        // The command string comes from the Operation's command(), so operation must be non-null.
        httpParams.add("cmd", operation.command());
        sendGetRequest(buildUrl("index.php?c=myField&a=commond"), httpParams, CommandResult.class, onResponseListener);
    }

    /**
     * 获取指定农场的出售农作类型
     *
     * @param farmId             农场id
     * @param onResponseListener 请求回调
     */
    public void getSellingPlantList(int farmId, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("farm_id", farmId);
        // Unlike most calls here, these plot-shop requests use the overload without the boolean
        // flag.
        sendGetRequest(buildUrl("index.php?c=buyField&a=plant2"), httpParams, PlantList.class, onResponseListener);
    }

    /**
     * 获取指定农场的指定农作物出售列表
     *
     * @param farmId             农场id
     * @param plantKeyName       农作物key
     * @param onResponseListener 请求回调
     */
    public void getSellingLandList(int farmId, String plantKeyName, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("farm_id", farmId);
        // plantKeyName is sent under the name plant_name, unchecked.
        httpParams.add("plant_name", plantKeyName);
        sendGetRequest(buildUrl("index.php?c=buyField&a=field2"), httpParams, LandList.class, onResponseListener);
    }

    /**
     * 获取农场动态接口
     *
     * @param lastDynamicId      上一页最后一条动态id
     * @param buyerId            购买记录id
     * @param onResponseListener 请求回调
     */
    public void getFarmDynamic(int lastDynamicId, int buyerId, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        // lastDynamicId is sent as shoot_id and buyerId as buyer_id; both go out even when zero,
        // since nothing here checks them.
        httpParams.add("shoot_id", lastDynamicId);
        httpParams.add("buyer_id", buyerId);
        sendGetRequest(buildUrl("index.php?c=qq&a=getMapDay"), httpParams, FarmDynamicList.class, onResponseListener);
    }

    /**
     * 生成支付信息
     *
     * @param order_id           订单id
     * @param pay_type           支付类型
     * @param onResponseListener
     */
    public void firePay(int order_id, int pay_type, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("order_id", order_id);
        // Both values are sent as given; pay_type is not validated against PAY_WITH_ALI or
        // PAY_WITH_WEC.
        httpParams.add("pay_type", pay_type);
        sendGetRequest(buildUrl("/index.php?c=order&a=pay"), httpParams, OrderPayInfo.class, onResponseListener);
    }

    /**
     * 购买地皮
     *
     * @param sn            商品标识码
     * @param usecouponid   用户优惠券id
     * @param use_integral  使用多少积分抵扣
     * @param address       收货地址
     * @param onResponseListener
     */
    public void getLandPayOrder(long sn,int usecouponid,int use_integral,Address address, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        // sn is a long turned into its decimal string before adding, so values beyond the int
        // range keep every digit, e.g. 20170001234 becomes "20170001234".
        httpParams.add("sn", Long.toString(sn));
        // The address goes out as its JSON, URI-encoded, so address must be non-null here.
        httpParams.add("address", AppUtils.uriEncode(address.toJson()));
        // Coupon id and points are always sent, including 0, unlike landPayOrderConfirm, where
        // non-positive values are left out.
        httpParams.add("user_coupons_id",usecouponid);
        httpParams.add("use_integral_num",use_integral);
        // Placing the order is a POST whose reply is parsed into Order.
        sendPostRequest(buildUrl("index.php?c=buyField&a=buy"), httpParams, Order.class, onResponseListener);
    }

    /**
     * 购买地皮 - 获取订单
     *
     * @param sn            商品标识码
     * @param usecouponid   用户优惠券id,可空
     * @param use_integral  使用多少积分抵扣,可空
     * @param onResponseListener
     */
    public void landPayOrderConfirm(long sn, int usecouponid, int use_integral, Address address,  OnResponseListener onResponseListener) {
        // Builds the land preview: sn is always present, and the other fields only when they carry
        // a value.
        HttpParams httpParams = new HttpParams();
        httpParams.add("sn", Long.toString(sn));
        // Only positive coupon ids and points are sent: usecouponid 0 omits user_coupons_id while
        // 5 sends it, and use_integral works the same way.
        if(usecouponid>0){
        httpParams.add("user_coupons_id",usecouponid);
        }
        if(use_integral>0){
        httpParams.add("use_integral_num",use_integral);
        }
        // The preview sends the AppUtils.md5 value of the address JSON rather than the address
        // itself, and only when an address is given.
        if(address!=null){
            httpParams.add("address_md5", AppUtils.md5(address.toJson()));
        }
        // Passes false for the boolean flag, as the other preview and list calls here do.
        sendGetRequest(buildUrl("index.php?c=buyField&a=readyOrder"), httpParams, false, Order.class, onResponseListener);
    }
    /**
     * 获取地皮视频直播的地址
     *
     * @param fieldId            地皮id
     * @param onResponseListener 请求回调
     */
    public void getLandVideoLiveSource(int fieldId, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        // fieldId is sent under the name map_id.
        httpParams.add("map_id", fieldId);
        sendGetRequest(buildUrl("index.php?c=camera&a=getFieldVRLive"),
                httpParams, LandVideoLive.class, onResponseListener);
    }

    /**
     * 获取农作物信息的列表
     *
     * @param last_time
     * @param onResponseListener 请求回调
     */
    public void getPlantList(int last_time, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("last_time", last_time);
        // Same PlantList entity as getSellingPlantList, but from a different action and with the
        // false flag.
        sendGetRequest(buildUrl("index.php?c=other&a=plantStatic"),
                httpParams, false, PlantList.class, onResponseListener);
    }

    /**
     * 获取配送城市列表
     *
     * @param onResponseListener 请求回调
     */
    public void getServeCities(OnResponseListener onResponseListener) {
        // No parameters; uses the overload taking only the flag and entity class.
        sendGetRequest(buildUrl("index.php?c=other&a=serviceCity"),
                false, CityList.class, onResponseListener);
    }

    /**
     * 获取体验券banner列表
     *
     * @param onResponseListener
     */
    public void getOfflineBanner(OnResponseListener onResponseListener) {
        // Banners and the ticket list below take no parameters and pass false, like the
        // points-store lists.
        sendGetRequest(buildUrl("index.php?c=ticket&a=banner"), false, OfflineBanners.class,
                onResponseListener);
    }

    /**
     * 获取体验券列表
     *
     * @param onResponseListener
     */
    public void getOfflineTickets(OnResponseListener onResponseListener) {
        sendGetRequest(buildUrl("index.php?c=ticket&a=index"), false, OfflineTicketList.class,
                onResponseListener);
    }

    /**
     * 购买体验券前确认订单
     *
     * @param ticket_id
     * @param onResponseListener
     */
    public void confirmOfflineTicket(int ticket_id, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("ticket_id", ticket_id);
        // Previews a ticket purchase before orderTicket places it; the reply is parsed as
        // ConfirmTicket.
        sendGetRequest(buildUrl("index.php?c=ticket&a=orderReady"), httpParams, false,
                ConfirmTicket.class, onResponseListener);
    }

    /**
     * 购买体验券
     *
     * @param ticket_id         体验券id
     * @param num               购买数量
     * @param play_day          体验日期
     * @param name              体验者姓名
     * @param phone             体验者电话
     * @param onResponseListener
     */
    public void orderTicket(int ticket_id, int num, String play_day, String name, String phone,
                            OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("ticket_id",ticket_id);
        httpParams.add("num",num);
        httpParams.add("play_day",play_day);
        // name and phone are not sent as separate fields; they are packed into a map and
        // serialized by AppUtils.packMapToJson into a single extend parameter.
        Map<String,Object> extendMap = new HashMap<>();
        extendMap.put("name",name);
        extendMap.put("phone",phone);
        httpParams.add("extend",AppUtils.packMapToJson(extendMap));
        // The purchase is a POST parsed into Order, like the other buy calls.
        sendPostRequest(buildUrl("index.php?c=ticket&a=buy"),httpParams,Order.class,onResponseListener);
    }

    /**
     * 获取热销地皮和热销月卡年卡
     *
     * @param farm
     * @param onResponseListener
     */
    public void hotSellingPlantAndCards(int farm, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        // The int farm is sent under the name farm_id.
        httpParams.add("farm_id", farm);
        sendGetRequest(buildUrl("index.php?c=home&a=index"), httpParams,false,
                LandCardList.class, onResponseListener);
    }

    /**
     * 查询物流轨迹
     *
     * @param express_name 物流公司名，为空时默认京东
     * @param ticket_id    物流单号
     * @param onResponseListener
     */
    public void getExpressTrace(String express_name, String ticket_id,
                                OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        // A null or empty carrier name is replaced by a fixed default before sending, so name is
        // always present; ticket_id is sent unchecked.
        if (TextUtils.isEmpty(express_name)) {
            express_name = "京东";
        }
        httpParams.add("name", express_name);
        httpParams.add("id", ticket_id);
        sendGetRequest(buildUrl("index.php?c=other&a=expressQuery"), httpParams, false,
                ExpressTrace.class, onResponseListener);
    }

    /**
     * 获取商品一级分类列表
     *
     * @param onResponseListener
     */
    public void getGoodsFirstLevelCategory(OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        // First-level categories are requested with category_id 0; getGoodsSecondLevelCategory
        // hits the same action with the parent id instead.
        httpParams.add("category_id", 0);
        sendGetRequest(buildUrl("index.php?c=buyGoods&a=category"), httpParams, false,
                GetGoodsCategory.class, onResponseListener);
    }

    /**
     * 获取商品的二级分类列表
     *
     * @param pid
     * @param onResponseListener
     */
    public void getGoodsSecondLevelCategory(int pid, OnResponseListener onResponseListener) {
        // pid is sent as category_id, so a pid of 0 would repeat the first-level request.
        HttpParams httpParams = new HttpParams();
        httpParams.add("category_id", pid);
        sendGetRequest(buildUrl("index.php?c=buyGoods&a=category"), httpParams, false,
                GetGoodsCategory.class, onResponseListener);
    }

    /**
     * 获取某分类下的商品的列表
     *
     * @param category_id
     */
    public void getGoodsList(int category_id, OnResponseListener onResponseListener) {
        // category_id is not checked, so 0 or a negative value is sent as is.
        HttpParams httpParams = new HttpParams();
        httpParams.add("category_id", category_id);
        sendGetRequest(buildUrl("index.php?c=buyGoods&a=list"), httpParams, false, GetGoodsList
                .class, onResponseListener);
    }

    /**
     * 获取某个商品的详细信息
     *
     * @param goods_id
     * @param onResponseListener
     */
    public void getGoodsDetail(int goods_id, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("goods_id", goods_id);
        // The goods detail reply is parsed directly into the Goods entity rather than a list
        // wrapper.
        sendGetRequest(buildUrl("index.php?c=buyGoods&a=detail"), httpParams, false, Goods.class,
                onResponseListener);
    }

    /**
     * 获取商品订单
     *
     * @param goods_id
     * @param number             购买数量
     * @param onResponseListener
     */
    public void goodsPayOrderConfirm(int goods_id, int number,int usecouponid,int use_integral,
                                     OnResponseListener onResponseListener) {
        // number is the quantity to preview; it is sent without any lower-bound check.
        HttpParams httpParams = new HttpParams();
        httpParams.add("goods_id", goods_id);
        httpParams.add("number", number);
        // Unlike landPayOrderConfirm, coupon id and points are sent even when 0 or negative.
        httpParams.add("user_coupons_id",usecouponid);
        httpParams.add("use_integral_num",use_integral);
        sendGetRequest(buildUrl("index.php?c=buyGoods&a=readyOrder"), httpParams, false, Order
                .class, onResponseListener);
    }

    /**
     * 获取月卡年卡购买订单
     *
     * @param card_id
     * @param onResponseListener
     */
    public void cardPayOrderConfirm(int card_id,int usecouponid,int use_integral,   OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        // Same shape as goodsPayOrderConfirm, keyed by card_id instead of goods_id and number.
        httpParams.add("card_id", card_id);
        httpParams.add("user_coupons_id",usecouponid);
        httpParams.add("use_integral_num",use_integral);
        sendGetRequest(buildUrl("index.php?c=buyCard&a=readyOrder"), httpParams, false, Order
                .class, onResponseListener);
    }


    /**
     * 购买商品
     *
     * @param goods_id
     * @param number             购买数量
     * @param address            收货地址
     * @param onResponseListener
     */
    public void getGoodsPayOrder(int goods_id, int number, int usecouponid, int use_integral,
                                 Address address,
                                 OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("goods_id", goods_id);
        httpParams.add("number", number);
        // Address is required here: its JSON is URI-encoded, as in the land purchase.
        httpParams.add("address", AppUtils.uriEncode(address.toJson()));
        httpParams.add("user_coupons_id",usecouponid);
        httpParams.add("use_integral_num",use_integral);
        sendPostRequest(buildUrl("index.php?c=buyGoods&a=buy"), httpParams, Order.class,
                onResponseListener);
    }

    /**
     * 月卡年卡购买
     *
     * @param card_id
     * @param address
     * @param shipping_time
     * @param onResponseListener
     */
    public void getCardPayOrder(int card_id, int usecouponid, int use_integral,
                                String shipping_time,
                                Address address, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("card_id", card_id);
        httpParams.add("address", AppUtils.uriEncode(address.toJson()));
        // shipping_time is sent exactly as the caller formatted it, without a null check.
        httpParams.add("shipping_time", shipping_time);
        httpParams.add("user_coupons_id",usecouponid);
        httpParams.add("use_integral_num",use_integral);
        sendPostRequest(buildUrl("index.php?c=buyCard&a=buy"), httpParams, Order.class,
                onResponseListener);
    }

    /**
     * 我的月卡年卡
     *
     * @param user_card_id
     * @param onResponseListener
     */
    public void getMyCardsAndExpress(int user_card_id, OnResponseListener onResponseListener) {
        // httpParams stays null when user_card_id is zero or below, so no parameters are passed.
        // For example, 0 requests the list without an id, while 7 sends user_card_id=7.
        HttpParams httpParams = null;
        if (user_card_id > 0) {
            httpParams = new HttpParams();
            httpParams.add("user_card_id", user_card_id);
        }
        sendGetRequest(buildUrl("index.php?c=buyCard&a=myCard"), httpParams, false,
                CardAndExpress.class, onResponseListener);
    }

    /**
     * 修改配送地址
     *
     * @param order_id
     * @param user_card_id
     * @param address
     * @param onResponseListener
     */
    public void updateCardPlanAddress(int order_id, int user_card_id, Address address,
                                      OnResponseListener onResponseListener) {
        // order_id and user_card_id are both sent as given, alongside the encoded address.
        HttpParams httpParams = new HttpParams();
        httpParams.add("order_id", order_id);
        httpParams.add("user_card_id", user_card_id);
        httpParams.add("address", AppUtils.uriEncode(address.toJson()));
        // Changing a card delivery address is a POST whose reply is parsed into the generic
        // HttpEntity.DataBody.
        sendPostRequest(buildUrl("index.php?c=buyCard&a=updateAddress"), httpParams,
                HttpEntity.DataBody.class, onResponseListener);
    }

    /**
     * 积分商城banner列表
     *
     * @param onResponseListener
     */
    public void getBonusStoreBanners(OnResponseListener onResponseListener) {
        sendGetRequest(buildUrl("index.php?c=buyIntegralGoods&a=top"), false, BonusStoreBanner
                .class, onResponseListener);
    }

    /**
     * 积分兑换商品列表
     *
     * @param onResponseListener
     */
    public void getBonusStoreGoods(OnResponseListener onResponseListener) {
        // Points-store goods list with no parameters; the reply is parsed as BonusGoodsList.
        sendGetRequest(buildUrl("index.php?c=buyIntegralGoods&a=list"), false, BonusGoodsList
                .class, onResponseListener);
    }

    /**
     * 积分兑换商品详情
     *
     * @param goods_id
     * @param onResponseListener
     */
    public void getBonusGoodsDetail(int goods_id, OnResponseListener onResponseListener) {
        HttpParams httpParams = new HttpParams();
        // goods_id is sent as given, and the reply is parsed straight into BonusGoods.
        httpParams.add("goods_id", goods_id);
        sendGetRequest(buildUrl("index.php?c=buyIntegralGoods&a=detail"), httpParams, false,
                BonusGoods.class, onResponseListener);
    }

    /**
     * 购买积分兑换商品
     *
     * @param goods_id
     * @param address
     * @param onResponseListener
     */
    public void getBonusExchageOrder(int goods_id, Address address, OnResponseListener
            onResponseListener) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("goods_id", goods_id);
        // Address is optional here: a null address leaves the address field out instead of failing
        // on toJson.
        if (address != null) {
            httpParams.add("address", AppUtils.uriEncode(address.toJson()));
        }
        sendPostRequest(buildUrl("index.php?c=buyIntegralGoods&a=buy"), httpParams, Order.class,
                onResponseListener);
    }

    /**
     * H5页面分享后回调
     */
    public void shareCallback() {
        // A null listener is passed, so no caller code sees the result of this request.
        sendGetRequest(buildUrl("index.php?c=other&a=sharePageCallBack"), HttpEntity.DataBody.class, null);
    }

    /**
     * H5页面分享取url
     */
    public void getShareUrl(int type,String key,OnResponseListener onResponseListener) {
        HttpParams httpParams=new HttpParams();
        // type and key are sent unchecked; the reply is parsed as GetShareUrl.
        httpParams.add("type",type);
        httpParams.add("key",key);
        sendGetRequest(buildUrl("index.php?c=other&a=sharePage"),httpParams,GetShareUrl.class, onResponseListener);
    }
}
