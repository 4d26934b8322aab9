package com.lanterel.kaikaifarm.user.entity.httpentity;

/**
 * 购买商品结果信息
 */
public class BuyGoods extends HttpEntity {

}
