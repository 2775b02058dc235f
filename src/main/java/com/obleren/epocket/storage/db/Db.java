package com.obleren.epocket.storage.db;

import android.database.Cursor;

/**
 * Null-safe column readers for cursors mapped by the beans. A column missing from the cursor reads
 * as null (or 0 for the primitive readers) instead of throwing.
 */
public final class Db {

    private Db() {
        throw new AssertionError("No instances.");
    }

    public static String getString(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getString(index);
    }

    public static int getInt(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0 || cursor.isNull(index)) {
            return 0;
        }
        return cursor.getInt(index);
    }

    /**
     * Boxed form of getInt: null when the column is absent or NULL.
     */
    public static Integer getInteger(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getInt(index);
    }

    public static long getLong(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0 || cursor.isNull(index)) {
            return 0L;
        }
        return cursor.getLong(index);
    }

    public static boolean getBoolean(Cursor cursor, String columnName) {
        return getInt(cursor, columnName) == 1;
    }
}
