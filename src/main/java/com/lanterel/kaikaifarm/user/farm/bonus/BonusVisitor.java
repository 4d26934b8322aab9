/*
 * Process-wide holder of one int in a static field. update overwrites it and getTotalBonus reads
 * it back, and it stays 0 until the first update.
 */
package com.lanterel.kaikaifarm.user.farm.bonus;

/**
 * 当前用户积分总数, 登录、兑换和接口返回积分时更新
 */
public class BonusVisitor {
    private static int sTotalBonus;

    public static void update(int totalBonus) {
        sTotalBonus = totalBonus;
    }

    public static int getTotalBonus() {
        return sTotalBonus;
    }
}
