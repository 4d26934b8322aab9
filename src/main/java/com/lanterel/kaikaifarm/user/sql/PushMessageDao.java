/*
 * Stores push messages in one SQLite database per user, in a file named "push_message_" plus the
 * uid plus ".db". getInstance keeps one helper per uid, and the reads and writes go to the
 * PushMessage table through BaseDBHelper's readable and writable databases.
 */
package com.lanterel.kaikaifarm.user.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.dalrizo.sqllibrary.util.BaseDBHelper;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.entity.push.PushMessage;

/**
 * 推送消息数据库,每个用户一个库,每种消息类型一行
 */
public class PushMessageDao extends BaseDBHelper {
    private static final int DB_VERSION = 1;
    /**
     * Helpers keyed by uid; only getInstance fills it, and its lock keeps two threads from
     * creating two helpers for one uid.
     */
    private static final SparseArray<PushMessageDao> sInstances = new SparseArray<>();

    private PushMessageDao(int uid) {
        super(KKFarmApplication.getInstance(), "push_message_" + uid + ".db", null, DB_VERSION);
    }

    public static synchronized PushMessageDao getInstance(int uid) {
        PushMessageDao dao = sInstances.get(uid);
        if (dao == null) {
            dao = new PushMessageDao(uid);
            sInstances.put(uid, dao);
        }
        return dao;
    }

    @Override
    protected Class<?>[] getModelClasses() {
        // PushMessage is the only model class handed to BaseDBHelper.
        return new Class<?>[]{PushMessage.class};
    }

    /**
     * 某类消息的未读数, 没有记录时为0
     */
    public int getUnreadCount(int type) {
        Cursor cursor = getReadableDatabase().query(PushMessage.TABLE_NAME, new String[]{PushMessage.COLUMN_UNREAD_COUNT},
                PushMessage.COLUMN_TYPE + " = ?", new String[]{String.valueOf(type)}, null, null, null);
        try {
            // Only the first matching row is read, and no row gives 0; the finally block closes
            // the cursor on every path.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 保存消息, 同类型的旧消息被替换
     */
    public void updateMessage(PushMessage message) {
        ContentValues values = new ContentValues();
        values.put(PushMessage.COLUMN_TYPE, message.getType());
        values.put(PushMessage.COLUMN_SUMMARY, message.getSummary());
        values.put(PushMessage.COLUMN_UNREAD_COUNT, message.getUnreadCount());
        values.put(PushMessage.COLUMN_TIME, message.getTime());
        values.put(PushMessage.COLUMN_DATA, message.getData());
        values.put(PushMessage.COLUMN_FEEDBACK_ID, message.getFeedbackId());
        // CONFLICT_REPLACE deletes any existing row that clashes with these values on a unique or
        // primary key and inserts the new one, so a repeated key overwrites the row instead of
        // failing.
        getWritableDatabase().insertWithOnConflict(PushMessage.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
