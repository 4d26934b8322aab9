/*
 * Exercises the landlord feed client against the test server as one ordered scenario. It reads the
 * seeded feed and one dynamic's detail, lauds and comments, reads the two reply lists, posts and
 * deletes a dynamic, then reads the curated, per-user and farm feeds. Each request goes through
 * Calls.ok or Calls.fail, which take a lambda that hands the listener to a manager method: ok
 * yields the parsed entity, and fail yields the error text compared in the assertions. The steps
 * share server state, so later checks depend on earlier ones; for example, the self feed holds
 * only dynamic 1 once the new post is deleted.
 */
package com.lanterel.kaikaifarm.user.http;

import static com.lanterel.kaikaifarm.user.http.Calls.fail;
import static com.lanterel.kaikaifarm.user.http.Calls.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.entity.FarmDynamic;
import com.lanterel.kaikaifarm.user.entity.UserDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.ChoiceLandlord;
import com.lanterel.kaikaifarm.user.entity.httpentity.CommList;
import com.lanterel.kaikaifarm.user.entity.httpentity.CommentResult;
import com.lanterel.kaikaifarm.user.entity.httpentity.MainUserDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.PraiseUserList;
import com.lanterel.kaikaifarm.user.entity.httpentity.SomeFarmDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.SomeoneDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.UserDynamicDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LandlordHttpManagerTest {
    private final LandlordHttpManager http = LandlordHttpManager.getInstance();

    /**
     * Reduces dynamics to their ids in list order, so a feed's ordering can be checked with a
     * single list assertion.
     */
    private static List<Integer> ids(List<UserDynamic> dynamics) {
        List<Integer> ids = new ArrayList<>();
        for (UserDynamic d : dynamics) {
            ids.add(d.getId());
        }
        return ids;
    }

    @Test
    public void landlordFeed() {
        int me = TestSupport.login().getUid();
        // Starting from 0, the main feed lists dynamics 3 then 2.
        assertEquals(Arrays.asList(3, 2), ids(Calls.<MainUserDynamic>ok(l -> http.getMainLandlordDynamic(0, l)).getData()));
        // Passing 2 instead of 0 returns another page. Its first entry is kept in first, checked
        // field by field, and reposted further down.
        UserDynamic first = Calls.<MainUserDynamic>ok(l -> http.getMainLandlordDynamic(2, l)).getData().get(0);
        assertEquals("番茄发芽了", first.getText());
        assertEquals("上海", first.getLocation());
        assertEquals(121.4, first.getLon(), 0);
        assertEquals(1, first.getIsShowLocation());
        assertEquals(Arrays.asList("http://127.0.0.1:18080/media/seed/d1.jpg"), first.getImageUrls());
        assertEquals("小农", first.getLaudPeopleList().get(0).getNickname());
        assertEquals("长得真好", first.getCommentList().get(1).getReference().getContent());

        // The boolean decides whether the detail carries the dynamic itself. With true it is
        // present; with false, as checked next, getLandlordDynamic is null while the counts and
        // lists still come back.
        UserDynamicDetail detail = ok(l -> http.getLoadlordDynamicDetail(1, 0, true, l));
        assertEquals("番茄发芽了", detail.getLandlordDynamic().getText());
        assertEquals(2, detail.getCommentCount());
        assertEquals(1, detail.getLaudCount());
        assertEquals(2, detail.getLaudUserList().get(0).getUid());
        assertEquals("谢谢", detail.getCommentList().get(1).getPrimary().getContent());
        assertNull(Calls.<UserDynamicDetail>ok(l -> http.getLoadlordDynamicDetail(1, 0, false, l)).getLandlordDynamic());

        // Lauding dynamic 2 puts the logged-in user first in its praise list, and a second laud of
        // the same dynamic fails with the already-lauded message.
        ok(l -> http.laudDynamic(2, l));
        assertEquals(me, Calls.<PraiseUserList>ok(l -> http.fireGetUpList(0, 2, l)).getData().get(0).getUid());
        assertEquals("已经赞过了", fail(l -> http.laudDynamic(2, l)));
        // The id returned by the first comment is passed as the last argument of the second, which
        // makes it a reply. The detail then shows the reply second, with its reference pointing at
        // that id. An empty text is rejected.
        int comment = Calls.<CommentResult>ok(l -> http.publishComment(2, "加油", 0, l)).getCommid();
        ok(l -> http.publishComment(2, "再接再厉", comment, l));
        UserDynamicDetail.CommentWrapper reply = Calls.<UserDynamicDetail>ok(l -> http.getLoadlordDynamicDetail(2, 0, false, l)).getCommentList().get(1);
        assertEquals("再接再厉", reply.getPrimary().getContent());
        assertEquals(comment, reply.getReference().getId());
        assertEquals("评论内容不能为空", fail(l -> http.publishComment(2, "", 0, l)));

        // The two reply lists return different seeded comments, told apart by the content of their
        // first primary comment.
        assertEquals("谢谢", Calls.<CommList>ok(l -> http.fireIReplay(0, l)).getData().get(0).getPrimary().getContent());
        assertEquals("长得真好", Calls.<CommList>ok(l -> http.fireReplayMe(0, l)).getData().get(0).getPrimary().getContent());

        // Reposting the fetched entry makes the self feed start with a new dynamic. It has an id
        // above the seeded 3 and the same text, images and latitude.
        ok(l -> http.publishLandlord(first, l));
        UserDynamic posted = Calls.<MainUserDynamic>ok(l -> http.fireSelfDyna(0, l)).getData().get(0);
        assertTrue(posted.getId() > 3);
        assertEquals(first.getText(), posted.getText());
        assertEquals(first.getImageUrls(), posted.getImageUrls());
        assertEquals(first.getLat(), posted.getLat(), 0);
        // After the delete, the self feed is back to dynamic 1 alone. Deleting dynamic 2 fails
        // with the not-found message.
        ok(l -> http.fireDelete(posted.getId(), l));
        assertEquals(Arrays.asList(1), ids(Calls.<MainUserDynamic>ok(l -> http.fireSelfDyna(0, l)).getData()));
        assertEquals("动态不存在", fail(l -> http.fireDelete(2, l)));

        // The curated feed returns 1 and 3, and user 2's feed returns 3 and 2. The farm feed for
        // the logged-in uid and 2 starts with the seeded sowing entry and its image.
        assertEquals(Arrays.asList(1, 3), ids(Calls.<ChoiceLandlord>ok(l -> http.getChoiceLandlord(0, l)).getData()));
        assertEquals(Arrays.asList(3, 2), ids(Calls.<SomeoneDynamic>ok(l -> http.fireGetManQQ(2, 0, l)).getData()));
        FarmDynamic farm = Calls.<SomeFarmDynamic>ok(l -> http.fireGetFarmQQ(me, 2, l)).getData().get(0);
        assertEquals("播种", farm.getTitle());
        assertEquals(Arrays.asList("http://127.0.0.1:18080/media/seed/f1.jpg"), farm.getImageList());
    }
}
