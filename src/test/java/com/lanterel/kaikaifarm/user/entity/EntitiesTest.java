/*
 * Checks the JSON response entities with Gson and Java serialization, without Android. The first
 * test parses one body containing globals_integral into each listed response type. It expects getD
 * to return that type's declared body class, carrying a total bonus of 120. The second test parses
 * sample bodies with nested objects and lists, then writes each one through ObjectOutputStream.
 */
package com.lanterel.kaikaifarm.user.entity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.lanterel.kaikaifarm.user.entity.httpentity.BonusGoodsDetail;
import com.lanterel.kaikaifarm.user.entity.httpentity.BonusIOList;
import com.lanterel.kaikaifarm.user.entity.httpentity.BuyLand;
import com.lanterel.kaikaifarm.user.entity.httpentity.BuyProduct;
import com.lanterel.kaikaifarm.user.entity.httpentity.ChoiceUserDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.FarmAreaList;
import com.lanterel.kaikaifarm.user.entity.httpentity.GetGoodsDetail;
import com.lanterel.kaikaifarm.user.entity.httpentity.HarvestData;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.OfflineBanners;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrDetail;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrTicketD;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrderConfirm;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrderTicket;
import com.lanterel.kaikaifarm.user.entity.httpentity.RecommendLand;
import com.lanterel.kaikaifarm.user.entity.httpentity.UpdateSesskey;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class EntitiesTest {

    @Test
    public void gsonParsesEachResponseWithItsTypedBody() throws Exception {
        for (Class<? extends HttpEntity> type : Arrays.asList(BonusGoodsDetail.class, BuyLand.class, BuyProduct.class,
                ChoiceUserDynamic.class, FarmAreaList.class, GetGoodsDetail.class, HarvestData.class, OrTicketD.class,
                OrderConfirm.class, OrderTicket.class, RecommendLand.class, UpdateSesskey.class)) {
            // Gson follows each concrete class's field types, so d must come back as that class's
            // own body type.
            HttpEntity entity = new Gson().fromJson("{\"s\":1,\"d\":{\"globals_integral\":{\"integral\":120}}}", type);
            // Compares d's runtime class with the return type that getD declares, read by
            // reflection.
            assertEquals(type.getMethod("getD").getReturnType(), entity.getD().getClass());
            // integral 120 must come out through getGlobalBonus().getTotalBonus() for each listed
            // type.
            assertEquals(120, entity.getD().getGlobalBonus().getTotalBonus());
        }
    }

    @Test
    public void bodiesWithNestedObjectsSerialize() throws Exception {
        Object[][] bodies = {{HttpEntity.DataBody.class, "{\"globals_integral\":{\"integral\":120}}"},
                {OrDetail.class, "{\"order_model\":{\"jump\":{\"title\":\"t\"}}}"},
                {BonusIOList.class, "{\"data\":[{\"id\":1}]}"},
                {FarmAreaList.FarnAreaListD.class, "{\"data\":[{\"id\":1}]}"},
                {OfflineBanners.class, "{\"banners\":[{\"pic\":\"p\"}]}"}};
        for (Object[] body : bodies) {
            // The bytes are discarded. writeObject throws NotSerializableException if any object
            // reachable from the body is not serializable, so only the absence of an exception
            // matters.
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new Gson().fromJson((String) body[1], (Class<?>) body[0]));
        }
    }
}
