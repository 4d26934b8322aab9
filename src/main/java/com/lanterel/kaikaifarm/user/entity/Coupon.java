/*
 * Holds one coupon as read from JSON by Gson, through the SerializedName keys, with a full
 * constructor and read-only getters. The only setter is for show_status. The status and type
 * constants share the value 1, so a bare int means nothing until you know which field it came
 * from.
 */
package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;

public class Coupon extends HttpEntity.DataBody {

    /** 普通优惠卡券 */
    public static final int NORMAL = 1;
    /** 已过期 */
    public static final int EXPIRE = 0;
    /** 无效 */
    public static final int INVALID = -1;

    /** 普通优惠券：满减 */
    public static final int ENOUGH_SUBTRACT = 1;
    /** 普通优惠券：满折 */
    public static final int ENOUGH_DISCOUNT = 2;
    /** 普通优惠券：满免 */
    public static final int FREE_IN_PRICE = 3;

    /**
     * No constructor sets this field, so it is filled only from JSON and stays null for coupons
     * built with the 20-argument constructor.
     */
    @SerializedName("background_img")
    private String background_img;
    @SerializedName("id")
    private int id;
    @SerializedName("status")
    private int status;
    /** 持有者领取时间戳（无/0/未领取） */
    @SerializedName("pull_time")
    private int pull_time;
    @SerializedName("coupons_id")
    private int coupons_id;
    @SerializedName("title")
    private String title;
    /** 优惠券类型，1满减，2满折，3满免 */
    @SerializedName("type")
    private int type;
    @SerializedName("for_goods")
    private String for_goods;
    /** 满足多少金额后才能减免 */
    @SerializedName("discount_scale")
    private int discount_scale;
    /** 满使用金额后减免金额 */
    @SerializedName("discount_do")
    private int discount_do;
    @SerializedName("discount_max")
    private int discount_max;
    /**
     * Start and end times are ints, while create_time and update_time below arrive as strings, so
     * the two kinds can't be compared directly.
     */
    @SerializedName("start_time")
    private int start_time;
    @SerializedName("end_time")
    private int end_time;
    @SerializedName("create_time")
    private String create_time;
    @SerializedName("desc")
    private String desc;
    /** 总数量 */
    @SerializedName("num")
    private int num;
    /** 单用户单次限领：一次可以领取个数 */
    @SerializedName("pull_once")
    private int pull_once;
    /** 每人最多领几次 */
    @SerializedName("pull_max")
    private int pull_max;
    @SerializedName("auto")
    private int auto;
    @SerializedName("update_time")
    private String update_time;
    @SerializedName("show_status")
    private int show_status;
    /**
     * Without SerializedName, Gson's field naming policy picks the key, which by default is the
     * field name itself. No constructor sets it.
     */
    private String jump_to;

    /**
     * Leaves every field at 0 or null until Gson or the caller fills it.
     */
    public Coupon() {

    }
    /**
     * Sets every field except background_img and jump_to, which stay null.
     */
    public Coupon(int id, int status, int pull_time, int coupons_id, String title, int type, String for_goods, int discount_scale, int discount_do, int discount_max, int start_time, int end_time, String create_time, String desc, int num, int pull_once, int pull_max, int auto, String update_time, int show_status) {
        this.id = id;
        this.status = status;
        this.pull_time = pull_time;
        this.coupons_id = coupons_id;
        this.title = title;
        this.type = type;
        this.for_goods = for_goods;
        this.discount_scale = discount_scale;
        this.discount_do = discount_do;
        this.discount_max = discount_max;
        this.start_time = start_time;
        this.end_time = end_time;
        this.create_time = create_time;
        this.desc = desc;
        this.num = num;
        this.pull_once = pull_once;
        this.pull_max = pull_max;
        this.auto = auto;
        this.update_time = update_time;
        this.show_status = show_status;
    }

    public String getBackground_img() {
        return background_img;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getPull_time() {
        return pull_time;
    }

    public int getCoupons_id() {
        return coupons_id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getFor_goods() {
        return for_goods;
    }

    public int getDiscount_scale() {
        return discount_scale;
    }

    public int getDiscount_do() {
        return discount_do;
    }

    public int getDiscount_max() {
        return discount_max;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public String getDesc() {
        return desc;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getNum() {
        return num;
    }

    public int getPull_once() {
        return pull_once;
    }

    public int getPull_max() {
        return pull_max;
    }

    public int getAuto() {
        return auto;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getShow_status() {
        return show_status;
    }

    /**
     * The only field that can change after construction, e.g. when a screen updates how the coupon
     * is shown.
     */
    public void setShow_status(int show_status) {
        this.show_status = show_status;
    }

    public String getJump_to() {
        return jump_to;
    }

}
