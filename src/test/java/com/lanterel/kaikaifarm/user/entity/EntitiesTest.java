package com.lanterel.kaikaifarm.user.entity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.lanterel.kaikaifarm.user.entity.httpentity.BonusGoodsDetail;
import com.lanterel.kaikaifarm.user.entity.httpentity.BuyLand;
import com.lanterel.kaikaifarm.user.entity.httpentity.BuyProduct;
import com.lanterel.kaikaifarm.user.entity.httpentity.ChoiceUserDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.FarmAreaList;
import com.lanterel.kaikaifarm.user.entity.httpentity.GetGoodsDetail;
import com.lanterel.kaikaifarm.user.entity.httpentity.HarvestData;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrTicketD;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrderConfirm;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrderTicket;
import com.lanterel.kaikaifarm.user.entity.httpentity.RecommendLand;
import com.lanterel.kaikaifarm.user.entity.httpentity.UpdateSesskey;

import org.junit.Test;

import java.util.Arrays;

public class EntitiesTest {

    @Test
    public void gsonParsesEachResponseWithItsTypedBody() throws Exception {
        for (Class<? extends HttpEntity> type : Arrays.asList(BonusGoodsDetail.class, BuyLand.class, BuyProduct.class,
                ChoiceUserDynamic.class, FarmAreaList.class, GetGoodsDetail.class, HarvestData.class, OrTicketD.class,
                OrderConfirm.class, OrderTicket.class, RecommendLand.class, UpdateSesskey.class)) {
            HttpEntity entity = new Gson().fromJson("{\"s\":1,\"d\":{\"globals_integral\":{\"integral\":120}}}", type);
            assertEquals(type.getMethod("getD").getReturnType(), entity.getD().getClass());
            assertEquals(120, entity.getD().getGlobalBonus().getTotalBonus());
        }
    }
}
