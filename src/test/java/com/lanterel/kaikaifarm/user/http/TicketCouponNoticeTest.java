/*
 * Checks the offline ticket flow and a group of account services against the test server, in two
 * tests that each start with login2. The ticket test runs banner, ticket list, confirmation and
 * booking on FarmHttpManager, then the TicketHttp order list, detail, payment string and
 * cancellation, feeding each id into the next step. The second test redeems coupons, clears
 * notices and feedback, and reads the cities, the express trace and the share link. It then fires
 * the share callback and waits for its toast, and finally switches to TestSupport.login to read
 * plant logs.
 */
package com.lanterel.kaikaifarm.user.http;

import static com.lanterel.kaikaifarm.user.http.Calls.fail;
import static com.lanterel.kaikaifarm.user.http.Calls.json;
import static com.lanterel.kaikaifarm.user.http.Calls.login2;
import static com.lanterel.kaikaifarm.user.http.Calls.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.entity.Coupon;
import com.lanterel.kaikaifarm.user.entity.Feedback;
import com.lanterel.kaikaifarm.user.entity.OrTicket;
import com.lanterel.kaikaifarm.user.entity.Order;
import com.lanterel.kaikaifarm.user.entity.Ticket;
import com.lanterel.kaikaifarm.user.entity.httpentity.CityList;
import com.lanterel.kaikaifarm.user.entity.httpentity.ConfirmTicket;
import com.lanterel.kaikaifarm.user.entity.httpentity.CouponList;
import com.lanterel.kaikaifarm.user.entity.httpentity.ExpressTrace;
import com.lanterel.kaikaifarm.user.entity.httpentity.GetFeedbackList;
import com.lanterel.kaikaifarm.user.entity.httpentity.GetShareUrl;
import com.lanterel.kaikaifarm.user.entity.httpentity.MessageList;
import com.lanterel.kaikaifarm.user.entity.httpentity.OfflineBanners;
import com.lanterel.kaikaifarm.user.entity.httpentity.OfflineTicketList;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrTicketList;
import com.lanterel.kaikaifarm.user.entity.httpentity.PlantLog;
import com.lanterel.kaikaifarm.user.entity.httpentity.PlantLogDetail;
import com.lanterel.kaikaifarm.user.farm.bonus.BonusVisitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TicketCouponNoticeTest {
    private final FarmHttpManager farm = FarmHttpManager.getInstance();
    private final UserHttpManager user = UserHttpManager.getInstance();

    @Test
    public void ticketsAndTicketOrders() {
        login2();
        // The banner carries the seeded notice text and the image URL of its first entry.
        OfflineBanners banner = ok(l -> farm.getOfflineBanner(l));
        assertEquals("周一闭园", banner.getNotice());
        assertEquals("http://127.0.0.1:18080/media/seed/t1.jpg", banner.getBannerImageList().get(0).getPic());
        Ticket ticket = Calls.<OfflineTicketList>ok(l -> farm.getOfflineTickets(l)).getData().get(0);
        assertEquals("农场一日游", ticket.getTitle());
        assertEquals("提前一天可退", ticket.getDesc().getReturnRule());
        // The confirmation lists days that cannot be booked. Booking on one of them, or with a
        // null day, fails with the same message, while a bookable day yields an order priced at 2
        // × the unit price for 2 tickets.
        ConfirmTicket confirm = ok(l -> farm.confirmOfflineTicket(ticket.getId(), l));
        assertEquals(0, confirm.getIsFree());
        assertEquals(Arrays.asList("2030-01-01"), confirm.getCanNotOorderDayList());
        assertEquals("该日期不可预约", fail(l -> farm.orderTicket(ticket.getId(), 2, "2030-01-01", "小农", Calls.PHONE2, l)));
        assertEquals("该日期不可预约", fail(l -> farm.orderTicket(ticket.getId(), 2, null, "小农", Calls.PHONE2, l)));
        Order order = ok(l -> farm.orderTicket(ticket.getId(), 2, "2030-01-02", "小农", Calls.PHONE2, l));
        assertEquals(2 * ticket.getPrice(), order.getPrice());

        // TicketHttp is constructed directly. Filtering its order list by OrTicket.CREATED puts
        // the new booking first, with the name, count and play day from the booking.
        TicketHttp http = new TicketHttp();
        OrTicket listed = Calls.<OrTicketList>ok(l -> http.fireTicketOrderList(OrTicket.CREATED, l)).getData().get(0);
        assertEquals(order.getOrderId(), listed.getId());
        assertEquals("小农", listed.getName());
        assertEquals(2, listed.getTicket_num());
        assertEquals(1893513600, listed.getPlay_day());
        assertEquals(order.getPrice(), Calls.<OrTicket>ok(l -> http.fireTicketOrderInfo(order.getOrderId(), l)).getPay_money());
        // json turns the raw reply into a JsonObject. order_str must end with pay_type=2 and the
        // order price as money, and the assertion message carries the full string when this fails.
        String pay = json(ok(l -> http.firePayTicket(order.getOrderId(), FarmHttpManager.PAY_WITH_ALI, l))).get("order_str").getAsString();
        assertTrue(pay, pay.endsWith("&pay_type=2&money=" + order.getPrice()));
        // Once cancelled, the order reports CANCELED and can no longer be paid. An unknown order
        // id 1 returns the not-found message.
        ok(l -> http.fireSetTicketOrderStatus(order.getOrderId(), OrTicket.CANCELED, l));
        assertEquals(OrTicket.CANCELED, Calls.<OrTicket>ok(l -> http.fireTicketOrderInfo(order.getOrderId(), l)).getOrder_status());
        assertEquals("订单不是待支付状态", fail(l -> http.firePayTicket(order.getOrderId(), FarmHttpManager.PAY_WITH_ALI, l)));
        assertEquals("订单不存在", fail(l -> http.fireTicketOrderInfo(1, l)));
    }

    @Test
    public void couponsNoticesFeedbackAndServices() {
        login2();
        CouponHttp coupons = new CouponHttp();
        // The automatic pull hands out coupon 2 only once: the repeated call returns an empty
        // list.
        assertEquals(2, Calls.<CouponList>ok(l -> coupons.firePullForAuto(l)).getData().get(0).getCoupons_id());
        assertTrue(Calls.<CouponList>ok(l -> coupons.firePullForAuto(l)).getData().isEmpty());
        // An unknown code fails, a valid code returns its coupon, and reusing it fails. The full
        // list, with a null filter from 0, then ends with that coupon in NORMAL status.
        assertEquals("兑换码无效", fail(l -> coupons.fireCdkey("NOPE", l)));
        Coupon redeemed = Calls.<CouponList>ok(l -> coupons.fireCdkey("KAIKAI2024", l)).getData().get(0);
        assertEquals("兑换券5元", redeemed.getTitle());
        assertEquals("兑换码已使用", fail(l -> coupons.fireCdkey("KAIKAI2024", l)));
        List<Coupon> mine = Calls.<CouponList>ok(l -> coupons.fireList(null, 0, l)).getData();
        Coupon last = mine.get(mine.size() - 1);
        assertEquals(redeemed.getId(), last.getId());
        assertEquals(Coupon.NORMAL, last.getStatus());

        // Clearing messages empties the notice list that held the seeded comment notice.
        GuideHttpManage guide = new GuideHttpManage();
        assertEquals("新评论", Calls.<MessageList>ok(l -> guide.fireNotice(0, l)).getData().get(0).getTitle());
        ok(l -> guide.fireClearMessages(l));
        assertTrue(Calls.<MessageList>ok(l -> guide.fireNotice(0, l)).getData().isEmpty());

        // Feedback with empty content is rejected. The accepted entry comes back with type 2, and
        // clearing removes it.
        ok(l -> user.postFeedback(2, "多种些水果", new String[]{"http://127.0.0.1:18080/media/fb/1.jpg"}, Calls.PHONE2, l));
        assertEquals("请填写反馈内容", fail(l -> user.postFeedback(2, "", null, Calls.PHONE2, l)));
        Feedback feedback = Calls.<GetFeedbackList>ok(l -> user.getAllFeedback(0, l)).getData().get(0);
        assertEquals("多种些水果", feedback.getContent());
        assertEquals(2, feedback.getType());
        ok(l -> user.clearAllFeedback(l));
        assertTrue(Calls.<GetFeedbackList>ok(l -> user.getAllFeedback(0, l)).getData().isEmpty());

        // The second serviced city is the seeded one checked here. A null first argument with code
        // JD0001 still resolves the carrier name and the trace steps.
        assertEquals("苏州市", Calls.<CityList>ok(l -> farm.getServeCities(l)).getData().get(1).getName());
        ExpressTrace trace = ok(l -> farm.getExpressTrace(null, "JD0001", l));
        assertEquals("京东", trace.getName());
        assertEquals("已签收", trace.getData().get(1).getContext());
        // With a null key, the share URL carries an empty key parameter and uid=2, which is
        // login2's user. num is the seeded 3.
        GetShareUrl share = ok(l -> farm.getShareUrl(1, null, l));
        assertEquals("http://127.0.0.1:18080/h5/share?type=1&key=&uid=2", share.getUrl());
        assertEquals(3, share.getNum());
        // shareCallback returns before its result is shown, so the test polls until the reward
        // toast appears. Only then must the bonus total be 40.
        farm.shareCallback();
        TestSupport.waitFor(() -> "获得10积分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(40, BonusVisitor.getTotalBonus());

        // Plant logs are read as the TestSupport.login user. The detail of the second entry
        // combines the carrier and tracking number into one express string, and id 99 is not
        // found.
        TestSupport.login();
        PlantLog.ItemInList log = Calls.<PlantLog>ok(l -> user.firePlantLog(l)).getData().get(1);
        assertEquals("黄瓜", log.getPlant_name());
        PlantLogDetail detail = ok(l -> user.firePlantLogDetail(log.getId(), l));
        assertEquals("京东 JD0001", detail.getExpress());
        assertEquals("B区03号", detail.getName());
        assertEquals("种植记录不存在", fail(l -> user.firePlantLogDetail(99, l)));
    }
}
