package com.lanterel.kaikaifarm.user.entity;

import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;

/**
 * 作物，土地大类（分类）
 */

public class Category extends HttpEntity.DataBody {

}
