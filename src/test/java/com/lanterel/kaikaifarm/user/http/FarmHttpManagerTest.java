/*
 * Calls each FarmHttpManager request against the test server's seed data and checks the parsed
 * replies. Calls waits for the network reply and unwraps its data or its refusal message. myLands
 * follows the logged-in user's land from the list to its detail, a watering command and the daily
 * task it creates, then through paged dynamics and the live video source. buying runs as seed user
 * 2 through plant and land choice, order confirm and placement, payment, goods orders and card
 * orders. It then switches users with TestSupport.login to check card plans. bonus checks the
 * bonus store, an exchange that lowers the total, the points logs, and a refusal for user 2.
 */
package com.lanterel.kaikaifarm.user.http;

import static com.lanterel.kaikaifarm.user.http.Calls.address;
import static com.lanterel.kaikaifarm.user.http.Calls.fail;
import static com.lanterel.kaikaifarm.user.http.Calls.json;
import static com.lanterel.kaikaifarm.user.http.Calls.login2;
import static com.lanterel.kaikaifarm.user.http.Calls.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.entity.Address;
import com.lanterel.kaikaifarm.user.entity.BonusGoods;
import com.lanterel.kaikaifarm.user.entity.Card;
import com.lanterel.kaikaifarm.user.entity.FarmDynamic;
import com.lanterel.kaikaifarm.user.entity.Goods;
import com.lanterel.kaikaifarm.user.entity.Land;
import com.lanterel.kaikaifarm.user.entity.Order;
import com.lanterel.kaikaifarm.user.entity.Other;
import com.lanterel.kaikaifarm.user.entity.enums.Operation;
import com.lanterel.kaikaifarm.user.entity.httpentity.BonusIO;
import com.lanterel.kaikaifarm.user.entity.httpentity.BonusIOList;
import com.lanterel.kaikaifarm.user.entity.httpentity.BonusGoodsList;
import com.lanterel.kaikaifarm.user.entity.httpentity.BonusStoreBanner;
import com.lanterel.kaikaifarm.user.entity.httpentity.CardAndExpress;
import com.lanterel.kaikaifarm.user.entity.httpentity.CommandResult;
import com.lanterel.kaikaifarm.user.entity.httpentity.DailyTaskWorker;
import com.lanterel.kaikaifarm.user.entity.httpentity.FarmDynamicList;
import com.lanterel.kaikaifarm.user.entity.httpentity.GetGoodsCategory;
import com.lanterel.kaikaifarm.user.entity.httpentity.GetGoodsList;
import com.lanterel.kaikaifarm.user.entity.httpentity.LandDetail;
import com.lanterel.kaikaifarm.user.entity.httpentity.LandList;
import com.lanterel.kaikaifarm.user.entity.httpentity.LandVideoLive;
import com.lanterel.kaikaifarm.user.entity.httpentity.MyLandList;
import com.lanterel.kaikaifarm.user.entity.httpentity.PlantList;
import com.lanterel.kaikaifarm.user.farm.bonus.BonusVisitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FarmHttpManagerTest {
    private final FarmHttpManager farm = FarmHttpManager.getInstance();

    @Test
    public void myLands() {
        TestSupport.login();
        // Calls.ok casts the reply's d to the type argument given here, so that type must match
        // what the request parses into.
        Land land = Calls.<MyLandList>ok(l -> farm.getMyLandList(l)).getData().get(0);
        assertEquals(1000L, land.getSn());
        assertEquals("A区00号", land.getName());
        assertEquals("番茄", land.getPlantName());

        LandDetail detail = ok(l -> farm.getLandDetail(land.getBuyerId(), l));
        assertEquals(11, detail.getMapId());
        assertEquals(1, detail.getIsWater());
        assertEquals("老王", detail.getWorker().getName());
        assertEquals("小农", detail.getUserShare().get(0).getNickname());
        // Asking with buyer id 0 returns the same land as the listed buyer id, so 0 resolves to
        // this user's land.
        assertEquals(land.getBuyerId(), Calls.<LandDetail>ok(l -> farm.getLandDetail(0, l)).getBuyerId());

        // The command's daily id leads to a worker task titled with the operation's own text,
        // which ties the command to the daily records.
        CommandResult command = ok(l -> farm.publishOperation(land.getBuyerId(), Operation.WATER, l));
        DailyTaskWorker task = ok(l -> UserHttpManager.getInstance().dailyTaskWorker(command.getDailyId(), l));
        assertEquals(Operation.WATER.operation(), task.getTask().getTitle());
        // Buyer id 99 does not exist, so the request is refused with status -1 and the message
        // 土地不存在.
        assertEquals("土地不存在", fail(l -> farm.publishOperation(99, Operation.WATER, l)));

        // The first argument is a paging cursor. 0 starts from the newest dynamic, id 3 here.
        // Passing the last id seen gives the next page, which starts at id 1.
        List<FarmDynamic> dynamics = Calls.<FarmDynamicList>ok(l -> farm.getFarmDynamic(0, land.getBuyerId(), l)).getDynamicList();
        assertEquals(3, dynamics.get(0).getId());
        assertEquals("除草", dynamics.get(0).getTitle());
        assertEquals(Arrays.asList("http://127.0.0.1:18080/media/seed/f3.jpg"), dynamics.get(0).getImageList());
        // A dynamic with no images yields an empty list, not null.
        assertTrue(dynamics.get(1).getImageList().isEmpty());
        int last = dynamics.get(1).getId();
        assertEquals(1, Calls.<FarmDynamicList>ok(l -> farm.getFarmDynamic(last, land.getBuyerId(), l)).getDynamicList().get(0).getId());

        // The live source is requested by the land's map id, 11, not by its buyer id.
        assertEquals(Arrays.asList("rtmp://127.0.0.1/live/11"),
                Calls.<LandVideoLive>ok(l -> farm.getLandVideoLiveSource(detail.getMapId(), l)).getUrls());
    }

    @Test
    public void buying() {
        login2();
        Address home = address("小农", "田间路1号");
        assertEquals("番茄", Calls.<PlantList>ok(l -> farm.getSellingPlantList(1, l)).getData().get(0).getName());
        Land land = Calls.<LandList>ok(l -> farm.getSellingLandList(1, "番茄", l)).getData().get(0);
        assertEquals(1001L, land.getSn());
        assertEquals(29900, land.getPrice());
        // Confirm only prices the order: price 29900 with order id 0. The same arguments passed to
        // getLandPayOrder then create an order with a positive id.
        Order confirm = ok(l -> farm.landPayOrderConfirm(land.getSn(), 0, 0, home, l));
        assertEquals(29900, confirm.getPrice());
        assertEquals(0, confirm.getOrderId());
        Order bought = ok(l -> farm.getLandPayOrder(land.getSn(), 0, 0, home, l));
        assertTrue(bought.getOrderId() > 0);
        // firePay's reply is read through Calls.json. Its order_str must carry the order id,
        // pay_type 3 for PAY_WITH_WEC and the price 29900.
        String pay = json(ok(l -> farm.firePay(bought.getOrderId(), FarmHttpManager.PAY_WITH_WEC, l))).get("order_str").getAsString();
        assertTrue(pay, pay.contains("order_id=" + bought.getOrderId() + "&pay_type=3&money=29900"));
        // Pay type 9 is not supported, so firePay is refused.
        assertEquals("不支持的支付方式", fail(l -> farm.firePay(bought.getOrderId(), 9, l)));

        // Goods are reached in three steps: the top category, its second level, then that level's
        // goods list.
        Other top = Calls.<GetGoodsCategory>ok(l -> farm.getGoodsFirstLevelCategory(l)).getData().get(0);
        assertEquals("蔬菜", top.getName());
        Other second = Calls.<GetGoodsCategory>ok(l -> farm.getGoodsSecondLevelCategory(top.getId(), l)).getData().get(0);
        assertEquals("叶菜", second.getName());
        List<Goods> goods = Calls.<GetGoodsList>ok(l -> farm.getGoodsList(second.getId(), l)).getData();
        assertEquals("菠菜", goods.get(1).getTitle());
        Goods spinach = ok(l -> farm.getGoodsDetail(goods.get(1).getId(), l));
        assertEquals(1500, spinach.getPrice());
        assertEquals("http://127.0.0.1:18080/media/seed/g2.jpg", spinach.getListImg());
        // Three spinach at 1500 each confirm at 4500.
        assertEquals(4500, Calls.<Order>ok(l -> farm.goodsPayOrderConfirm(spinach.getId(), 3, 0, 0, l)).getPrice());
        assertTrue(Calls.<Order>ok(l -> farm.getGoodsPayOrder(spinach.getId(), 3, 0, 0, home, l)).getOrderId() > 0);

        assertEquals(30000, Calls.<Order>ok(l -> farm.cardPayOrderConfirm(1, 0, 0, l)).getPrice());
        assertTrue(Calls.<Order>ok(l -> farm.getCardPayOrder(1, 0, 0, null, home, l)).getOrderId() > 0);
        // Card 1 prices at 30000, while card 9 does not exist and is refused.
        assertEquals("服务卡不存在", fail(l -> farm.cardPayOrderConfirm(9, 0, 0, l)));

        // Card plans are checked as the user of TestSupport.login, so the session moves away from
        // user 2 here.
        TestSupport.login();
        CardAndExpress mine = ok(l -> farm.getMyCardsAndExpress(0, l));
        Card card = mine.getCardList().get(0);
        assertEquals("月卡", card.getTitle());
        assertEquals("http://127.0.0.1:18080/media/seed/k1.jpg", card.getDetailImages().get(0).getUrl());
        assertEquals("配送", card.getExtras().get(0).getKey());
        assertEquals("每周一次", card.getExtras().get(0).getValue());
        assertEquals(1700604800L, mine.getPlanList().get(1).getShippingTime());
        int plan = mine.getPlanList().get(1).getOrderId();
        // updateCardPlanAddress takes the plan's order id from the list; 99 matches no plan and is
        // refused.
        ok(l -> farm.updateCardPlanAddress(plan, 1, home, l));
        assertEquals("配送计划不存在", fail(l -> farm.updateCardPlanAddress(99, 1, home, l)));
    }

    @Test
    public void bonus() {
        TestSupport.login();
        BonusStoreBanner store = ok(l -> farm.getBonusStoreBanners(l));
        // The store reply is read through Calls.json to reach the first banner's pic URL.
        assertEquals("http://127.0.0.1:18080/media/seed/b1.jpg", json(store).getAsJsonArray("banner").get(0).getAsJsonObject().get("pic").getAsString());
        BonusGoods egg = Calls.<BonusGoodsList>ok(l -> farm.getBonusStoreGoods(l)).getGoodsList().get(0);
        assertEquals("有机鸡蛋", egg.getTitle());
        BonusGoods coupon = ok(l -> farm.getBonusGoodsDetail(2, l));
        assertEquals(50, coupon.getBonus());

        // The 50-point coupon is exchanged with a null address. The total must then drop by its
        // bonus, both in BonusVisitor and on the server, and a toast shows the change; a starting
        // total of 200, for example, would leave 150.
        assertTrue(Calls.<Order>ok(l -> farm.getBonusExchageOrder(coupon.getId(), null, l)).getOrderId() > 0);
        int total = store.getTotalBonus() - coupon.getBonus();
        assertEquals(total, BonusVisitor.getTotalBonus());
        assertEquals("获得-50积分", ShadowToast.getTextOfLatestToast());
        assertEquals(total, Calls.<BonusStoreBanner>ok(l -> farm.getBonusStoreBanners(l)).getTotalBonus());

        // The first entries of each log are checked: a share reward of 110 points, and an exchange
        // entry of type 2.
        BonusIO first = Calls.<BonusIOList>ok(l -> UserHttpManager.getInstance().fireMyIntegral(0, l)).getData().get(0);
        assertEquals("分享奖励", first.getMark());
        assertEquals(110, first.getIntegral());
        BonusIO exchange = Calls.<BonusIOList>ok(l -> UserHttpManager.getInstance().fireExchangeLog(0, l)).getData().get(0);
        assertEquals("兑换5元优惠券", exchange.getMark());
        assertEquals(2, exchange.getType());

        login2();
        // User 2 lacks the points for the egg, so even with an address the exchange is refused
        // with 积分不足.
        assertEquals("积分不足", fail(l -> farm.getBonusExchageOrder(egg.getId(), address("小农", "田间路1号"), l)));
    }
}
