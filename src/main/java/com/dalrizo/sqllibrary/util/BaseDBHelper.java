/*
 * Keeps an SQLite schema in step with the annotated model classes a subclass returns from
 * getModelClasses. On creation TableHelper builds tables for all models. On upgrade the versions
 * are ignored and the database is compared with the models. Tables whose name matches no @Table
 * name are dropped, models without a table get one, and fields whose @Column name the table lacks
 * become new columns. Existing columns are never dropped, renamed or retyped.
 */
package com.dalrizo.sqllibrary.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.dalrizo.sqllibrary.annotation.Column;
import com.dalrizo.sqllibrary.annotation.Table;
import com.dalrizo.sqllibrary.type.Type;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseDBHelper extends SQLiteOpenHelper {

    private static final String TAG = BaseDBHelper.class.getSimpleName();

    public BaseDBHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableHelper.createTable(db, getModelClasses());
    }

    /**
     * Runs the same comparison for any version step, so the version number only triggers it and
     * decides nothing about what changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //比较数据库中的表和model中的表
        updateDatabase(db);
    }

    private void updateDatabase(SQLiteDatabase db) {
        List<String> tables = TableHelper.getTables(db);
        // With no tables listed, the method returns before the create pass, so no missing model
        // table is made here.
        if (tables == null || tables.size() == 0) {
            return;
        }
        Class<?>[] cls = getModelClasses();
        // Drop tables that no longer have a model class
        Iterator<String> iterator = tables.iterator();
        // The iterator lets dropped names be removed while walking, so the create pass below sees
        // only kept tables; e.g. tables user and log with models user and order: log is dropped,
        // user has its columns checked, and order is created.
        while (iterator.hasNext()) {
            String table = iterator.next();
            boolean isDeleteTable = true;
            for (int j = 0; j < cls.length; j++) {
                // Every model class must carry @Table or this read throws; table names compare
                // case-sensitively here, unlike column names.
                Table tableAnnotation = cls[j].getAnnotation(Table.class);
                String tableName = tableAnnotation.name();
                if (table.equals(tableName)) {
                    isDeleteTable = false;
                    break;
                }
            }
            if (isDeleteTable) {
                String sql = "DROP TABLE IF EXISTS " + table;
                db.execSQL(sql);
                iterator.remove();
            }
        }

        // Create missing tables and add new columns to existing ones
        for (int i = 0; i < cls.length; i++) {
            Table tableAnnotation = cls[i].getAnnotation(Table.class);
            String tableName = tableAnnotation.name();
            boolean isUpdate = false;
            for (int j = 0; j < tables.size(); j++) {
                String table = tables.get(j);
                if (tableName.equals(table)) {
                    isUpdate = true;
                    break;
                }
            }
            if (isUpdate) {
                List<String> columns = TableHelper.getColumns(db, tableName);
                // Only the class's own fields and those of its direct superclass are joined; every
                // field returned must carry @Column, since findAddColumns reads it unchecked.
                List<Field> fields = TableHelper.joinFields(cls[i].getDeclaredFields(), cls[i].getSuperclass().getDeclaredFields());
                // If no columns could be read or the model has no fields, the table is left as it
                // is.
                if (columns == null || columns.size() == 0 || fields == null || fields.size() == 0) {
                    continue;
                }
                // Columns are added whenever a field has no column of its name, also when the
                // counts are equal because one field replaced another.
                if (!findAddColumns(columns, fields).isEmpty()) {
                    updateTableAddColumn(db, tableName, columns, fields);
                }
            } else {
                TableHelper.createTable(db, cls[i]);
            }
        }
    }

    private void updateTableAddColumn(SQLiteDatabase db, String tableName, List<String> oldColumns, List<Field> fields) {
        try {
            // All ALTERs for one table commit together; on any error it is logged and rethrown, so
            // the whole upgrade is rolled back and runs again at the next open.
            db.beginTransaction();
            List<Field> addColumns = findAddColumns(oldColumns, fields);
            String type;
            for (Field field : addColumns) {
                type = TableHelper.getColumnType(field.getType());
                String defaultValue = null;
                // Integer columns get default 0 so rows already present read 0, not NULL; e.g. an
                // INTEGER field named count yields ALTER TABLE user ADD count INTEGER default 0.
                // Other types get no default.
                if (Type.TYPE_INTEGER.equals(type) || Type.TYPE_INT.equals(type)) {
                    defaultValue = " default 0";
                }

                StringBuilder sql = new StringBuilder();
                if (TextUtils.isEmpty(defaultValue)) {
                    // Only the column name and the mapped type reach the ALTER; the length,
                    // notNull and uniqueness settings on @Column are not applied here.
                    sql.append("ALTER TABLE " + tableName + " ADD " + field.getAnnotation(Column.class).name() + " " + type);
                } else {
                    sql.append("ALTER TABLE " + tableName + " ADD " + field.getAnnotation(Column.class).name() + " " + type + defaultValue);
                }
                db.execSQL(sql.toString());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "数据库表更新出错", e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    private List<Field> findAddColumns(List<String> oldColumns, List<Field> fields) {
        List<Field> addColumns = new ArrayList<>();
        for (Field field : fields) {
            boolean isNew = true;
            for (String oldColumn : oldColumns) {
                // Each field must carry @Column. Names compare ignoring case, as SQLite does, so a
                // change in case is not a new column.
                if (field.getAnnotation(Column.class).name().equalsIgnoreCase(oldColumn)) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                addColumns.add(field);
            }
        }
        return addColumns;
    }

    protected abstract Class<?>[] getModelClasses();

}
