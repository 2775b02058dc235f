/*
 * Keeps event payload strings in a local SQLite table until they are handed off and deleted.
 * Callers get one shared instance, append batches with cacheTrackEvents, read back up to 100 rows
 * with getCachedTrackEvents, and pass those rows to removeTrackEvent once they are processed.
 * Every data method locks the same DB_NAME string and closes the database when it ends, so each
 * call opens a fresh connection. Errors are printed rather than thrown.
 */
package com.welveza.statistics.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welveza.statistics.models.Event;

import java.util.ArrayList;
import java.util.List;

public class TrackEventDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "events.db";
    private static final int DB_VERSION = 1;
    private static final String TAG = "TrackDao";
    public static String TABLE_EVENTS = "track_events";
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static TrackEventDao dao;
    private String CREATE_TABLE_EVENTS = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENTS + "(Id INTEGER PRIMARY KEY AUTOINCREMENT, Content TEXT DEFAULT NULL);";

    private TrackEventDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Only the first call's context is used; once the instance exists, later contexts are ignored.
     */
    public static TrackEventDao getInstance(Context context) {
        if (dao == null) {
            dao = new TrackEventDao(context);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL(CREATE_TABLE_EVENTS);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void cacheTrackEvents(List<String> contentList) {
        if (contentList == null || contentList.size() == 0) {
            return;
        }

        // All three data methods lock on this same string constant, so reads, inserts and deletes
        // run one at a time.
        synchronized (DB_NAME) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // The whole batch runs in one transaction: if anything in the loop throws,
                // setTransactionSuccessful is skipped and closeDatabaseQuietly rolls back every
                // row of the batch.
                db.beginTransaction();
                for (String content : contentList) {
                    ContentValues values = new ContentValues();
                    values.put("Content", content);
                    db.insert(TABLE_EVENTS, null, values);
                }
                db.setTransactionSuccessful();
                Log.d(TAG, "Cache event, count: " + contentList.size());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabaseQuietly(db);
            }
        }
    }

    public List<Event> getCachedTrackEvents() {
        synchronized (DB_NAME) {
            List<Event> list = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                // Rows come newest first by Id, at most 100 per call, so rows older than the
                // newest 100 are returned only after newer ones are removed.
                cursor = db.rawQuery("select Id,Content from " + TABLE_EVENTS + " order by Id DESC limit 100 offset 0", null);
                while (cursor.moveToNext()) {
                    Event event = new Event();
                    event.setId(cursor.getInt(0));
                    event.setDetails(cursor.getString(1));
                    list.add(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursorQuietly(cursor);
                closeDatabaseQuietly(db);
            }
            return list;
        }
    }

    public void removeTrackEvent(List<Event> events) {
        synchronized (DB_NAME) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                Log.d(TAG, "Remove cached event.");
                String sql = "delete from " + TABLE_EVENTS + " where id in (";
                // For example, events with ids 3 and 7 build "where id in ('3','7',"; the trailing
                // comma is cut, then ")" closes the list.
                for (Event event : events) {
                    sql += "'" + event.getId() + "',";
                }
                if (sql.endsWith(",")) {
                    sql = sql.substring(0, sql.length() - 1);
                }
                sql += ")";
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabaseQuietly(db);
            }
        }
    }

    private void closeDatabaseQuietly(SQLiteDatabase db) {
        if (db != null) {
            try {
                // Ends any transaction the caller left open, which commits if
                // setTransactionSuccessful was called and rolls back otherwise.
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
