/*
 * Reads and writes two local tables: per-item use counts in the user database and read markers for
 * feed items in the feed database. Queries are built as reactive queries and cut to their current
 * result with first(). The two write methods subscribe on the io scheduler, so their
 * read-then-insert-or-update step runs off the caller's thread. isExistFeedReadRecordByElement is
 * the exception: it queries synchronously on the calling thread.
 */
package com.obleren.epocket.repository;

import android.database.Cursor;

import com.Dordara.util.ExceptionUtil;
import com.obleren.epocket.base.model.FeedReadRecord;
import com.obleren.epocket.base.model.UseRecord;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.utils.ListUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述：使用记录以及feed 流已读记录的数据库操作
 */

public class UserRecordRepository {
    private UserRecordRepository() {

    }

    private static class UserRecordRepositoryHandler {
        public static final UserRecordRepository INSTANCE = new UserRecordRepository();
    }


    public static UserRecordRepository getInstance() {
        return UserRecordRepositoryHandler.INSTANCE;
    }

    /*根据产品id 获取使用最多的条目，最多 count 条*/
    public Observable<List<UseRecord>> getHotRecordByProductId(int productId, int count) {
        // Returns up to count records for the product, most used first and, among equal counts,
        // most recently used first. first() ends the stream after the current result instead of
        // emitting again when the table changes.
        return DBHelper.getUserDatabase()
                .createQuery("tb_use_record", "SELECT * FROM "
                                + "tb_use_record" + " WHERE PRODUCT_ID = ? ORDER BY USE_COUNT DESC, LAST_TIME DESC LIMIT ?",
                        String.valueOf(productId), String.valueOf(count))
                .mapToList(UseRecord.MAPPER)
                .first();
    }

    /**
     * Returns nothing, so the caller gets no signal when the write finishes; errors only reach the
     * printing handler below.
     */
    public void addUserRecord(final int itemId, final int productId, final String title) {
        Observable<List<UseRecord>> observable = DBHelper.getUserDatabase()
                .createQuery("tb_use_record", "SELECT * FROM "
                        + "tb_use_record" + " WHERE ITEM_ID= ? AND PRODUCT_ID = ?",
                        String.valueOf(itemId), String.valueOf(productId))
                .mapToList(UseRecord.MAPPER).first();
        observable.subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<UseRecord>>() {
                    @Override
                    public void call(List<UseRecord> records) {
                        // No row yet for this item and product: insert one with a use count of 1
                        // and the current time.
                        if (ListUtils.isEmpty(records)) {
                            UseRecord record = new UseRecord();
                            record.setItemId(itemId);
                            record.setProductId(productId);
                            record.setTitle(title);
                            record.setLastTime(System.currentTimeMillis());
                            record.setUseCount(1);
                            DBHelper.getUserDatabase().insert("tb_use_record", record.toContentValues());
                        } else {
                            // Existing row: for example, a use count of 3 becomes 4, and the title
                            // and time are refreshed. The WHERE clause is built directly from the
                            // two int ids.
                            UseRecord record = records.get(0);
                            record.setLastTime(System.currentTimeMillis());
                            record.setTitle(title);
                            record.setUseCount(record.getUseCount() + 1);
                            DBHelper.getUserDatabase()
                                    .update("tb_use_record", record.toContentValues(),
                                            "ITEM_ID" + "=" + itemId + " and "
                                                    + "PRODUCT_ID" + " = " + productId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ExceptionUtil.printException(throwable);
                    }
                });
    }

    /*添加feed流已读记录*/
    public void addFeedReadRecord(final FeedElement element) {
        // Elements already marked as read return at once without touching the database.
        if (element.isRead()) {
            return;//已读不添加
        }
        Observable<List<FeedReadRecord>> observable = DBHelper.getFeedDatabase()
                .createQuery("tb_feed_read_record", "SELECT * FROM "
                                + "tb_feed_read_record" + " WHERE " + "ITEM_ID"
                                + "= ? AND " + "ITEM_TYPE" + " = ?",
                        element.getId(), element.getAction())
                .mapToList(FeedReadRecord.MAPPER)
                .first();
        observable.subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<FeedReadRecord>>() {
                    @Override
                    public void call(List<FeedReadRecord> feedReadRecords) {
                        if (ListUtils.isEmpty(feedReadRecords)) {
                            FeedReadRecord record = new FeedReadRecord();
                            record.setItemId(element.getId());
                            record.setItemType(element.getAction());
                            DBHelper.getFeedDatabase().insert("tb_feed_read_record", record.toContentValues());
                            // The in-memory flag is set only after a new row is inserted, and it
                            // is set on the io thread.
                            element.setRead(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ExceptionUtil.printException(throwable);
                    }
                });
    }

    //判断该元素的已读记录是否存在
    public boolean isExistFeedReadRecordByElement(FeedElement element) {
        boolean exist = false;
        // Runs on the caller's thread; the count(1) column holds the number of matching rows.
        Cursor cursor = DBHelper.getFeedDatabase()
                .query("SELECT count(1) FROM " +
                        "tb_feed_read_record" + " WHERE " + "ITEM_ID"
                        + "= ? AND " + "ITEM_TYPE" + " = ?", element.getId(), element.getAction());
        if (cursor != null) {
            try {
                // The result stays false when the cursor is null, has no row, or reading it
                // throws; any count above zero gives true.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                    if (count > 0) {
                        exist = true;
                    } else {
                        exist = false;
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return exist;
    }

}
