/*
 * Turns an in-app push payload into a PushMessage, and routes notification taps to a screen.
 * handlePushMessage parses the content as JSON and reads the event, summary, data, jump URL and
 * feedback id through small getters that fall back to an empty string or -1. It maps the event to
 * a type and stops on the ignore type. Otherwise it builds a type-specific body, adds one to the
 * stored unread count for that type, persists the new state and posts the message on the default
 * EventBus. handlePushNotification separately reads jump_to from a notification's extra map and
 * opens it in the top activity or a new web screen.
 */
package com.lanterel.kaikaifarm.user.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.app.WebActivity;
import com.lanterel.kaikaifarm.user.entity.event.PushEventMessage;
import com.lanterel.kaikaifarm.user.entity.push.DailyTaskBody;
import com.lanterel.kaikaifarm.user.entity.push.HarvestBody;
import com.lanterel.kaikaifarm.user.entity.push.MessageBody;
import com.lanterel.kaikaifarm.user.entity.push.PushMessage;
import com.lanterel.kaikaifarm.user.file.UserDataFile;
import com.lanterel.kaikaifarm.user.sql.PushMessageDao;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ClouldPushHandler {

    private static final String TAG = "ClouldPushHandler";

    /**
     * 处理应用内的推送消息
     */
    public static void handlePushMessage(final String title, final String content) {
        // Any failure, such as malformed JSON or a non-numeric feedback id, lands in the catch
        // below and is logged only in debug builds, so no message is saved or posted.
        try {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                String strType = getEvent(jsonObject);
                int type = PushMessage.getMessageType(strType);
                if (type == PushMessage.TYPE_IGNORE) return;
                String summary = getSummary(jsonObject);
                String data = getData(jsonObject);
                String jumpUrl = getJumpUrl(jsonObject);
                MessageBody body = makeMesageBody(type, jumpUrl, data);
                // The stored count is read before saving, so the message carries the previous
                // count plus itself; e.g. two unread messages of a type give unreadCount 3, and a
                // logged-out user always gets 1.
                int unreadCount = queryUnreadCount(strType, type, body);
                unreadCount += 1;
                int msgId = getFeedbackId(jsonObject);
                PushMessage pushMessage = new PushMessage(type, summary, unreadCount, data, body, msgId);
                pushMessage.setJumpUri(jumpUrl);
                replyPushMessage(pushMessage);
                // Saving happens before the EventBus post, so subscribers of PushEventMessage see
                // counts that are already persisted.
                saveMessage(pushMessage);
                EventBus.getDefault().post(new PushEventMessage(pushMessage));

            }
        } catch (Exception e) {
            if (AppConfig.isDebug()) {
                Logger.e(e, "接收推送报错", e);
            }
        }
    }

    /**
     * A non-empty jump URL yields a HarvestBody only for harvest messages, and non-empty data
     * yields a DailyTaskBody only for daily tasks; every other combination returns null.
     */
    private static MessageBody makeMesageBody(int type, String jumpUrl, String jsonData) {
        MessageBody body = null;
        if (!TextUtils.isEmpty(jumpUrl)) {
            switch (type) {
                case PushMessage.TYPE_HARVEST:
                    body = new HarvestBody(jumpUrl);
                    break;
                case PushMessage.TYPE_DAILY_TASK:
                    break;
                case PushMessage.TYPE_FARM_TASK_RESULT:
                case PushMessage.TYPE_SYSTEM_MESSAFE:
                case PushMessage.TYPE_PAY_RESULT:
                case PushMessage.TYPE_LAND_WILL_EXPIRE:
                case PushMessage.TYPE_NEW_COMMENT:
                case PushMessage.TYPE_NEW_COMMENT_REPLY:
                    break;
            }
        }
        if (!TextUtils.isEmpty(jsonData)) {
            switch (type) {
                case PushMessage.TYPE_DAILY_TASK:
                    body = new DailyTaskBody(jsonData);
                    break;
            }
        }
        return body;
    }

    /**
     * 处理通知栏的点击事件
     */
    public static void handlePushNotification(Context context, String title, String summary, String extraMap) {
        // Gson parses the extra map into a generic map; jump_to is expected to hold a JSON string
        // because it is cast directly.
        Map<String, Object> extraMaps = new Gson().fromJson(extraMap, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        String url = (String) extraMaps.get("jump_to");
        if (!TextUtils.isEmpty(url)) {
            // When getTopActivity returns null, the URL opens in a WebActivity started with
            // FLAG_ACTIVITY_NEW_TASK, since context may not be an activity; otherwise
            // AppInvokeHandler handles the URI inside the top activity.
            BaseActivity activity = KKFarmApplication.getTopActivity();
            if (activity == null) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } else {
                AppInvokeHandler.handleInvoke(activity, Uri.parse(url));
            }
        }
    }

    /**
     * 查询未读消息个数
     */
    private static int queryUnreadCount(String strType, int type, MessageBody body) {
        // Logged-out users start from 0; daily tasks keep a per-buyer count in the user's data
        // file, while other types ask the per-user PushMessageDao for the unread count of that
        // type.
        int count;
        if (!UserHelper.isLogin()) {
            count = 0;
        } else if (type == PushMessage.TYPE_DAILY_TASK) {
            // The cast relies on makeMesageBody building a DailyTaskBody for type 8. No stored
            // count (-1) counts as 0.
            DailyTaskBody dailyTaskBody = (DailyTaskBody) body;
            count = Math.max(0, new UserDataFile(AppConfig.getUser().getUid()).getDailyCount(dailyTaskBody.getBuyerId()));
        } else {
            count = PushMessageDao.getInstance(AppConfig.getUser().getUid()).getUnreadCount(type);
        }
        return count;
    }

    /**
     * 保存消息
     */
    private static void saveMessage(PushMessage message) {

        if (UserHelper.isLogin()) {
            // Only new-comment and comment-reply messages update the DAO; daily tasks instead
            // write the new count per buyer id to the user data file, which queryUnreadCount reads
            // on the next push.
            if (message.getType() == PushMessage.TYPE_NEW_COMMENT || message.getType() == PushMessage.TYPE_NEW_COMMENT_REPLY) {
                PushMessageDao.getInstance(AppConfig.getUser().getUid()).updateMessage(message);
            }
            if (message.getType() == PushMessage.TYPE_DAILY_TASK && UserHelper.isLogin()) {
                UserDataFile file = new UserDataFile(AppConfig.getUser().getUid());
                DailyTaskBody body = (DailyTaskBody) message.getBody();
                int unreadCount = message.getUnreadCount();
                // Each daily-task push raises that buyer's count by one; e.g. if the file held 4,
                // this stores 5.
                file.setDailyCount(body.getBuyerId(), unreadCount);
            }
        }
    }

    private static void replyPushMessage(PushMessage message) {

    }

    /**
     * Returns -1 when feedback_msgid is missing or JSON null; getInt throws on a non-numeric
     * value, which handlePushMessage catches.
     */
    private static int getFeedbackId(JSONObject jsonObject) throws JSONException {
        int msgId = -1;
        if (jsonObject.has("feedback_msgid") && !jsonObject.isNull("feedback_msgid")) {
            msgId = jsonObject.getInt("feedback_msgid");
        }
        return msgId;
    }

    /**
     * Like the other field getters below, a missing, null or empty field gives "", so callers test
     * with TextUtils.isEmpty and never see null.
     */
    private static String getJumpUrl(JSONObject jsonObject) throws JSONException {
        String jumpUri = "";
        if (jsonObject.has("jump_to") && !jsonObject.isNull("jump_to")) {
            jumpUri = jsonObject.getString("jump_to");
            jumpUri = TextUtils.isEmpty(jumpUri) ? "" : jumpUri;
        }
        return jumpUri;
    }

    private static String getData(JSONObject jsonObject) throws JSONException {
        String data = "";
        if (jsonObject.has("data") && !jsonObject.isNull("data")) {
            data = jsonObject.getString("data");
            data = TextUtils.isEmpty(data) ? "" : data;
        }
        return data;
    }

    private static String getSummary(JSONObject jsonObject) throws JSONException {
        String summary = "";
        if (jsonObject.has("summary") && !jsonObject.isNull("summary")) {
            summary = jsonObject.getString("summary");
            summary = TextUtils.isEmpty(summary) ? "" : summary;
        }
        return summary;
    }

    /**
     * The event name is read from the "en" key, and its string form is what
     * PushMessage.getMessageType maps to a type.
     */
    private static String getEvent(JSONObject jsonObject) throws JSONException {
        String event = "";
        if (jsonObject.has("en") && !jsonObject.isNull("en")) {
            event = jsonObject.getString("en");
            event = TextUtils.isEmpty(event) ? "" : event;
        }
        return event;
    }


}
