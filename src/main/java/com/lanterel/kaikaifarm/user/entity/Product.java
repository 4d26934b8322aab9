/*
 * Serializable marker type with no fields; its constants give product type codes, with 4 left
 * unused.
 */
package com.lanterel.kaikaifarm.user.entity;

import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;

import java.io.Serializable;

/**
 * 产品大类
 */

public class Product extends HttpEntity.DataBody implements Serializable {

    public static final int TYPE_LAND = 1;
    public static final int TYPE_GOODS = 2;
    public static final int TYPE_CARD = 3;
    public static final int TYPE_PRIZE = 5;

}
