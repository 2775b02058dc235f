/*
 * Holds the title, description and content of a received push message and converts between
 * messages and table rows. asContentValues builds the row for an insert, and toPushMessageList
 * rebuilds messages from a query cursor using the same three column names.
 */
package com.welveza.push.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A received push message, as stored in the push_message table of push.db.
 */
public class PushMessage implements Serializable {

    private String title;
    private String description;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Column values for the push_message table (Title, Description, Content).
     */
    public ContentValues asContentValues() {
        // The keys must match the names toPushMessageList looks up. A null field is put as a null
        // value rather than being left out.
        ContentValues cv = new ContentValues();
        cv.put("Title", title);
        cv.put("Description", description);
        cv.put("Content", content);
        return cv;
    }

    /**
     * Reads every row of a cursor over the Title, Description and Content columns.
     */
    public static ArrayList<PushMessage> toPushMessageList(Cursor cursor) {
        ArrayList<PushMessage> list = new ArrayList<>();
        // A null cursor gives an empty list, not null, so callers can always iterate the result.
        if (cursor == null) {
            return list;
        }
        // Indexes are looked up once before the loop. getColumnIndex gives -1 for a column the
        // query did not select, and that field is then set to null instead of reading a bad index.
        int titleIndex = cursor.getColumnIndex("Title");
        int descriptionIndex = cursor.getColumnIndex("Description");
        int contentIndex = cursor.getColumnIndex("Content");
        // Reading starts from the cursor's current position. A fresh cursor starts before the
        // first row, so every row is read. The cursor is not closed here; the caller still owns
        // it.
        while (cursor.moveToNext()) {
            PushMessage message = new PushMessage();
            message.setTitle(titleIndex < 0 ? null : cursor.getString(titleIndex));
            message.setDescription(descriptionIndex < 0 ? null : cursor.getString(descriptionIndex));
            message.setContent(contentIndex < 0 ? null : cursor.getString(contentIndex));
            list.add(message);
        }
        return list;
    }
}
