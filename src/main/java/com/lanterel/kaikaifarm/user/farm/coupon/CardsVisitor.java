/*
 * Keeps one static card count: update overwrites it, getCardsCount returns it, 0 until set.
 */
package com.lanterel.kaikaifarm.user.farm.coupon;

/**
 * 当前用户卡券数量, 登录、领券和退出时更新
 */
public class CardsVisitor {
    private static int sCardsCount;

    public static void update(int cardsCount) {
        sCardsCount = cardsCount;
    }

    public static int getCardsCount() {
        return sCardsCount;
    }
}
