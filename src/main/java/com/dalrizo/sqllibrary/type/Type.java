/*
 * String constants for SQLite column types; BaseDBHelper gives added columns of the INTEGER or INT
 * type a default of 0.
 */
package com.dalrizo.sqllibrary.type;

public class Type {
    public static final String TYPE_BIGINT = "BIGINT";
    public static final String TYPE_INTEGER = "INTEGER";
    public static final String TYPE_INT = "INT";
    public static final String TYPE_FLOAT = "FLOAT";
    public static final String TYPE_DOUBLE = "DOUBLE";
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_BLOB = "BLOB";
}
