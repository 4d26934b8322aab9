/*
 * Models a push message as a row of the push_message table and maps push event names to the
 * numeric message types that serve as its key. getMessageType turns an incoming event string into
 * a type. The constructors store that type with the summary, unread count, raw data and feedback
 * id, and stamp the creation time. The column name constants match the @Column annotations, so
 * other code can name the same columns. The optional MessageBody and jump URI travel with the
 * object but carry no @Column annotation.
 */
package com.lanterel.kaikaifarm.user.entity.push;

import com.dalrizo.sqllibrary.annotation.Column;
import com.dalrizo.sqllibrary.annotation.Id;
import com.dalrizo.sqllibrary.annotation.Table;

@Table(name = "push_message")
public class PushMessage {
    public static final String TABLE_NAME = "push_message";
    public static final String COLUMN_SUMMARY = "summary";
    public static final String COLUMN_UNREAD_COUNT = "unread_count";
    public static final String COLUMN_TYPE = "message_type";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_FEEDBACK_ID = "feedback_id";

    /**
     * Event names as they arrive in pushes; getMessageType translates each one into one of the
     * TYPE_ constants below.
     */
    public static final String EVENT_FARM_TASK_RESULT = "farm_task_result";
    public static final String EVENT_SYSTEM_MESSAFE = "system_msg";
    public static final String EVENT_PAY_RESULT = "pay_result";
    public static final String EVENT_CAN_HARVEST = "field_collect";
    public static final String EVENT_LAND_WILL_EXPIRE = "field_will_expire";
    public static final String EVENT_NEW_COMMENT = "new_comment";
    public static final String EVENT_NEW_COMMENT_REPLY = "new_comment_reply";
    public static final String EVENT_DAILY_TASK = "field_daily_task";

    /**
     * Returned for any event name that getMessageType does not recognise.
     */
    public static final int TYPE_IGNORE = -1;
    //农场任务结果
    public static final int TYPE_FARM_TASK_RESULT = 1;
    //系统消息
    public static final int TYPE_SYSTEM_MESSAFE = 2;
    //订单支付结果
    public static final int TYPE_PAY_RESULT = 3;
    //收获信息
    public static final int TYPE_HARVEST = 4;
    //土地即将过期
    public static final int TYPE_LAND_WILL_EXPIRE = 5;
    //新评论
    public static final int TYPE_NEW_COMMENT = 6;
    //新回复
    public static final int TYPE_NEW_COMMENT_REPLY = 7;
    //每日任务提醒
    public static final int TYPE_DAILY_TASK = 8;

    /**
     * The message type doubles as the row id and is supplied by the caller rather than generated.
     */
    @Column(name = COLUMN_TYPE)
    @Id(autoincrement = false)
    private int type;

    @Column(name = COLUMN_SUMMARY)
    private String summary;

    @Column(name = COLUMN_UNREAD_COUNT)
    private int unreadCount;

    @Column(name = COLUMN_TIME)
    private long time;

    @Column(name = COLUMN_DATA)
    private String data;

    @Column(name = COLUMN_FEEDBACK_ID)
    private int feedbackId;

    private MessageBody body;

    private String jumpUri;

    /**
     * Maps an event name to its TYPE_ constant: for example, "field_collect" gives TYPE_HARVEST
     * (4), and an unknown name gives TYPE_IGNORE (-1). A null event throws NullPointerException,
     * because a switch on a String dereferences it.
     */
    public static int getMessageType(String event) {
        int type;
        switch (event) {
            case EVENT_DAILY_TASK:
                type = TYPE_DAILY_TASK;
                break;
            case EVENT_NEW_COMMENT_REPLY:
                type = TYPE_NEW_COMMENT_REPLY;
                break;
            case EVENT_NEW_COMMENT:
                type = TYPE_NEW_COMMENT;
                break;
            case EVENT_LAND_WILL_EXPIRE:
                type = TYPE_LAND_WILL_EXPIRE;
                break;
            case EVENT_CAN_HARVEST:
                type = TYPE_HARVEST;
                break;
            case EVENT_FARM_TASK_RESULT:
                type = TYPE_FARM_TASK_RESULT;
                break;
            case EVENT_SYSTEM_MESSAFE:
                type = TYPE_SYSTEM_MESSAFE;
                break;
            case EVENT_PAY_RESULT:
                type = TYPE_PAY_RESULT;
                break;
            default:
                type = TYPE_IGNORE;
                break;
        }
        return type;
    }

    /**
     * Leaves every field at its default, including a time of 0 unless setTime is called.
     */
    public PushMessage() {
    }

    /**
     * Records the current wall-clock time in milliseconds as the message time; body stays null.
     */
    public PushMessage(int type, String summary, int unreadCount, String data, int feedBackId) {
        this.type = type;
        this.summary = summary;
        this.unreadCount = unreadCount;
        this.data = data;
        this.feedbackId = feedBackId;
        this.time = System.currentTimeMillis();
    }
    /**
     * Same as the constructor above, but also attaches a parsed body.
     */
    public PushMessage(int type, String summary, int unreadCount, String data, MessageBody body, int feedBackId) {
        this.type = type;
        this.summary = summary;
        this.unreadCount = unreadCount;
        this.data = data;
        this.feedbackId = feedBackId;
        this.body = body;
        this.time = System.currentTimeMillis();
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
    public MessageBody getBody() {
        return body;
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(int feedBackId) {
        this.feedbackId = feedBackId;
    }

    public String getJumpUri() {
        return jumpUri;
    }

    public void setJumpUri(String jumpUri) {
        this.jumpUri = jumpUri;
    }
}
