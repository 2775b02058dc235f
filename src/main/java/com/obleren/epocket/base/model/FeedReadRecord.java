package com.obleren.epocket.base.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

/**
 * Entity class of a read mark of the home feed (feed.db, table tb_feed_read_record): the element
 * with the item id and type has been opened.
 */
public class FeedReadRecord {
    public static final String TABLE = "tb_feed_read_record";

    public static final String ID = "ID";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String ITEM_TYPE = "ITEM_TYPE";

    private int id;
    private String itemId;
    private String itemType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public static final Func1<Cursor, FeedReadRecord> MAPPER = new Func1<Cursor, FeedReadRecord>() {
        @Override
        public FeedReadRecord call(Cursor cursor) {
            FeedReadRecord record = new FeedReadRecord();
            record.setId(Db.getInt(cursor, ID));
            record.setItemId(Db.getString(cursor, ITEM_ID));
            record.setItemType(Db.getString(cursor, ITEM_TYPE));
            return record;
        }
    };

    /**
     * An id of 0 is left out, so the database assigns it.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        if (id != 0) {
            cv.put(ID, id);
        }
        cv.put(ITEM_ID, itemId);
        cv.put(ITEM_TYPE, itemType);
        return cv;
    }
}
