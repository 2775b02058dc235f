/*
 * Maps one row of the tb_use_record table to an object and back. MAPPER builds a UseRecord from
 * the current cursor row by column name, and toContentValues produces the column values for a
 * write. equals and hashCode treat two records as the same when product id and item id match,
 * whatever their title, count or time.
 */
package com.obleren.epocket.base.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

/**
 * Entity class of use record
 */
public class UseRecord {
    public static final String TABLE = "tb_use_record";

    public static final String ID = "ID_";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String TITLE = "TITLE";
    public static final String USE_COUNT = "USE_COUNT";
    public static final String LAST_TIME = "LAST_TIME";
    public static final String PRODUCT_ID = "PRODUCT_ID";

    private int id;
    private int itemId;
    private String title;
    private int useCount;
    private long lastTime;
    private int productId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must have moved it to a valid row;
     * each column is looked up by the name constants above.
     */
    public static final Func1<Cursor, UseRecord> MAPPER = new Func1<Cursor, UseRecord>() {
        @Override
        public UseRecord call(Cursor cursor) {
            UseRecord bean = new UseRecord();
            bean.setItemId(Db.getInt(cursor, UseRecord.ITEM_ID));
            bean.setId(Db.getInt(cursor, UseRecord.ID));
            bean.setTitle(Db.getString(cursor, UseRecord.TITLE));
            bean.setUseCount(Db.getInt(cursor, UseRecord.USE_COUNT));
            bean.setLastTime(Db.getLong(cursor, UseRecord.LAST_TIME));
            bean.setProductId(Db.getInt(cursor, UseRecord.PRODUCT_ID));
            return bean;
        }
    };

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        // An id of 0 is taken as unset and the ID key is left out, so the values carry only the
        // other five columns.
        if (id != 0) {
            cv.put(ID, id);
        }
        cv.put(ITEM_ID, itemId);
        cv.put(TITLE, title);
        cv.put(USE_COUNT, useCount);
        cv.put(LAST_TIME, lastTime);
        cv.put(PRODUCT_ID, productId);
        return cv;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UseRecord useRecord = (UseRecord) o;

        // Only productId and itemId are compared, matching hashCode below.
        if (productId != useRecord.productId) return false;
        return itemId == useRecord.itemId;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields; for example, productId 2 and itemId 5 give 31 * 2 + 5 =
        // 67.
        int result = productId;
        result = 31 * result + itemId;
        return result;
    }
}
