/*
 * Keeps push messages in a local SQLite table so they can be collected later in one batch.
 * getInstance lazily creates one shared helper for push.db; insertPushMessage adds a row, and
 * loadPushMessages returns every row's Title, Description and Content and then empties the table.
 * Both methods lock on the helper and close the database before returning, so each call opens it
 * again.
 */
package com.welveza.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welveza.push.model.PushMessage;

import java.util.ArrayList;

public class PushDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "push.db";
    private static final int DB_VERSION = 1;
    /**
     * Set by the first getInstance call; later calls return it and ignore the Context they pass.
     */
    private static PushDao instance;
    public static String TABLE_PUSH_MESSAGE = "push_message";

    /**
     * Id is assigned automatically; the three text columns are NULL when the inserted values leave
     * them out.
     */
    private String CREATE_TABLE_PUSH_MESSAGE = "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_MESSAGE + "(Id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT DEFAULT NULL,Description TEXT DEFAULT NULL,Content TEXT DEFAULT NULL);";

    public static PushDao getInstance(Context context) {
        if (instance == null) {
            instance = new PushDao(context);
        }
        return instance;
    }

    private PushDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public void insertPushMessage(PushMessage pushMessage) {
        synchronized (this) {
            SQLiteDatabase sdb = getWritableDatabase();
            try {
                ContentValues cv = pushMessage.asContentValues();
                // If the insert throws, the error is printed and dropped, and the caller gets no
                // signal.
                sdb.insert(TABLE_PUSH_MESSAGE, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabaseQuietly(sdb);
            }
        }
    }

    // Reads all stored messages, then clears the table.
    public ArrayList<PushMessage> loadPushMessages() {
        synchronized (this) {
            SQLiteDatabase sdb = getReadableDatabase();
            ArrayList<PushMessage> pushMessages = new ArrayList<>();
            Cursor cursor = null;

            try {
                // The empty selection string applies no filter, so every row is read.
                cursor = sdb.query(TABLE_PUSH_MESSAGE, new String[]{"Title", "Description", "Content"}, "", null, null, null, null);

                pushMessages = PushMessage.toPushMessageList(cursor);
                // The delete runs only after the list is built; if reading throws, the rows stay
                // and an empty list is returned.
                sdb.delete(TABLE_PUSH_MESSAGE, "", null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursorQuietly(cursor);
                closeDatabaseQuietly(sdb);
            }

            return pushMessages;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            // If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // creation back.
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.execSQL(CREATE_TABLE_PUSH_MESSAGE);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    private void closeDatabaseQuietly(SQLiteDatabase db) {
        if (db != null) {
            try {
                // Ends any transaction left open before closing; errors from either step are
                // swallowed.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            } catch (Exception e) {
            }
        }
    }

    private void closeCursorQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
    }
}
