/*
 * Tests UserHttpManager's account, address, daily task and order endpoints against the test
 * server. account runs in order from login errors through profile updates to adding, editing and
 * deleting an address, reading each result back through find. dailyTasks reads the seeded task
 * list and one task's worker. orders reads the seeded goods order, then, as login2's user, creates
 * a goods order through FarmHttpManager and moves it through status changes.
 */
package com.lanterel.kaikaifarm.user.http;

import static com.lanterel.kaikaifarm.user.http.Calls.address;
import static com.lanterel.kaikaifarm.user.http.Calls.fail;
import static com.lanterel.kaikaifarm.user.http.Calls.json;
import static com.lanterel.kaikaifarm.user.http.Calls.login2;
import static com.lanterel.kaikaifarm.user.http.Calls.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.entity.Address;
import com.lanterel.kaikaifarm.user.entity.DailyTask;
import com.lanterel.kaikaifarm.user.entity.Order;
import com.lanterel.kaikaifarm.user.entity.User;
import com.lanterel.kaikaifarm.user.entity.httpentity.AddrList;
import com.lanterel.kaikaifarm.user.entity.httpentity.DailyList;
import com.lanterel.kaikaifarm.user.entity.httpentity.DailyTaskWorker;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrDetail;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrList;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserHttpManagerTest {
    private final UserHttpManager http = UserHttpManager.getInstance();

    /**
     * Fetches the address list afresh on each call and returns the first entry whose recipient
     * name matches, or null if none does; the null case is how the delete is confirmed.
     */
    private Address find(String name) {
        for (Address a : Calls.<AddrList>ok(l -> http.fireReceiverAddress(l)).getData()) {
            if (name.equals(a.getName())) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void account() {
        // Validation errors come back before any login: a 3-digit phone number and a wrong verify
        // code each return their own message.
        assertEquals("手机号码格式不正确", fail(l -> http.requestVerifyCode("123", l)));
        assertEquals("验证码错误", fail(l -> http.login(Calls.PHONE2, "bad", null, null, l)));
        login2();
        // Refreshing the session with a device id returns user 2 with a non-empty key. The later
        // call with nulls returns the profile as updated by the two edits.
        User me = ok(l -> http.updateSesskeyOrUpdateDeviceId("push-device-2", "online", l));
        assertEquals(2, me.getUid());
        assertFalse(me.getKey().isEmpty());

        ok(l -> http.fireUpdateUserInfo("nickname", "小农夫", l));
        // The single-argument form takes a URI-encoded JSON object of fields, here the avatar.
        ok(l -> http.fireUpdateUserInfo(AppUtils.uriEncode("{\"avatar\":\"http://127.0.0.1/a.jpg\"}"), l));
        me = ok(l -> http.updateSesskeyOrUpdateDeviceId(null, null, l));
        assertEquals("小农夫", me.getNickname());
        assertEquals("http://127.0.0.1/a.jpg", me.getAvatar());

        Address home = address("收件人2", "世纪大道1号");
        home.setIs_default(1);
        // The add reply holds address_id. The stored address string equals home.toJson(), and
        // is_default 1 is kept.
        int id = json(ok(l -> http.fireAddRecAddress(home, l))).get("address_id").getAsInt();
        Address added = find("收件人2");
        assertEquals(home.toJson(), added.getAddress());
        assertEquals(home.toJson(), added.toJson());
        assertEquals(1, added.getIs_default());

        home.setEdit("世纪大道2号");
        // Passing 0 as the last argument stores the new street text and clears the default flag.
        ok(l -> http.fireEditRecAddress(id, home.toJson(), 0, l));
        assertEquals("世纪大道2号", find("收件人2").getEdit());
        assertEquals(0, find("收件人2").getIs_default());

        // After the delete, find returns null, and a second delete of the same id returns the
        // not-found message.
        ok(l -> http.fireDeleteRecAddres(id, l));
        assertNull(find("收件人2"));
        assertEquals("地址不存在", fail(l -> http.fireDeleteRecAddres(id, l)));
    }

    @Test
    public void dailyTasks() {
        TestSupport.login();
        // dailyList(1, 1) returns the two seeded tasks, while 99 as the second argument fails with
        // the land-not-found message.
        List<DailyTask> tasks = Calls.<DailyList>ok(l -> http.dailyList(1, 1, l)).getData();
        assertEquals(2, tasks.size());
        assertEquals("播种", tasks.get(0).getTitle());
        assertEquals(1, tasks.get(0).getBuyerId());
        assertEquals(1698100000L, tasks.get(0).getCreateTime());

        // The worker call for the second task returns that task together with its worker's name
        // and phone.
        DailyTaskWorker flow = ok(l -> http.dailyTaskWorker(tasks.get(1).getId(), l));
        assertEquals("浇水", flow.getTask().getTitle());
        assertEquals("老王", flow.getWorker().getName());
        assertEquals("13900000001", flow.getWorker().getPhone());
        assertEquals("土地不存在", fail(l -> http.dailyList(1, 99, l)));
    }

    @Test
    public void orders() {
        TestSupport.login();
        // From 0 the goods orders start with the seeded 5900 order, and from 1 the list is empty.
        OrList.Item item = Calls.<OrList>ok(l -> http.fireGetUserOrder(UserHttpManager.ORDER_TYPE_GOODS, 0, l)).getData().get(0);
        assertEquals("青菜礼盒", item.getTitle());
        assertEquals(5900, item.getPay_money());
        assertEquals(UserHttpManager.ORDER_TYPE_GOODS, item.getOrder_type());
        assertTrue(Calls.<OrList>ok(l -> http.fireGetUserOrder(UserHttpManager.ORDER_TYPE_GOODS, 1, l)).getData().isEmpty());

        OrDetail detail = ok(l -> http.fireGetOrderInfo(item.getId(), l));
        assertEquals("JD0001", detail.getEx_id());
        assertEquals(1699000000L, detail.getCreate_time());
        assertEquals("青菜礼盒", detail.getOrder_model().getTitle());
        assertTrue(detail.getAddress().contains("农场路1号"));
        assertEquals("订单不存在", fail(l -> http.fireGetOrderInfo(9999, l)));

        login2();
        // The new order starts as CREATED, can be set to COMPLETE and then cancelled. Status 9 is
        // rejected, and cancelling unknown order 1 returns the not-found message.
        Order order = ok(l -> FarmHttpManager.getInstance().getGoodsPayOrder(2, 1, 0, 0, address("小农", "田间路1号"), l));
        assertEquals(UserHttpManager.ORDER_STATUS_CREATED, Calls.<OrDetail>ok(l -> http.fireGetOrderInfo(order.getOrderId(), l)).getOrder_status());
        ok(l -> http.fireSetStatus(order.getOrderId(), UserHttpManager.ORDER_STATUS_COMPLETE, l));
        assertEquals(UserHttpManager.ORDER_STATUS_COMPLETE, Calls.<OrDetail>ok(l -> http.fireGetOrderInfo(order.getOrderId(), l)).getOrder_status());
        ok(l -> http.fireCancelOrder(order.getOrderId(), l));
        assertEquals(UserHttpManager.ORDER_STATUS_CANCELED, Calls.<OrDetail>ok(l -> http.fireGetOrderInfo(order.getOrderId(), l)).getOrder_status());
        assertEquals("订单状态错误", fail(l -> http.fireSetStatus(order.getOrderId(), 9, l)));
        assertEquals("订单不存在", fail(l -> http.fireCancelOrder(1, l)));
    }
}
