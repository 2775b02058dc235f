/*
 * Reads and writes tb_download_history rows through DBHelper's user database, turning the
 * EXTRA_INFO JSON column into BookDetailInfo, MyBookBean or GuideItemBean objects. ITEM_TYPE "0"
 * rows are parsed as books and "1" rows as guides. Most queries also filter by the current user
 * id, which is read from UserRepository when the method is called. The list queries return
 * Observables cut to their first list, and syncDataWithDelFile uses two of them to delete rows
 * whose local file is gone.
 */
package com.obleren.epocket.storage.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.google.gson.Gson;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.mybook.MyBookBean;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.storage.db.Db;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadHistoryDao {

    /**
     * Starts two independent subscriptions on IO threads and returns at once; books and guides are
     * checked in no fixed order relative to each other.
     */
    public static void syncDataWithDelFile() {

        getDownloadBookHistory().first().subscribeOn(Schedulers.io()).subscribe(new CommonSubscriber<List<BookDetailInfo>>() {
            @Override
            public void onNext(List<BookDetailInfo> bookDetailInfos) {
                for (BookDetailInfo bookDetailInfo : bookDetailInfos) {
                    // Only books with STATUS_ 6 for the current user are checked, since those are
                    // the rows getDownloadBookHistory returns.
                    if (!BookUtil.isExistLocalBook(bookDetailInfo.getId())) {
                        // The id is turned back into text and passed with type "0", and
                        // deleteItemById also limits the delete to the current user.
                        DownloadHistoryDao.deleteItemById(bookDetailInfo.getId() + "", "0");
                    }
                }
            }
        });


        getDownloadGuideHistory().first().subscribeOn(Schedulers.io()).subscribe(new CommonSubscriber<List<GuideItemBean>>() {
            @Override
            public void onNext(List<GuideItemBean> guideItemBeen) {
                for (GuideItemBean guideItemBean : guideItemBeen) {
                    if (!GuideUtils.existLocalGuide(guideItemBean.getId())) {
                        // Guides are deleted with type "1", mirroring the guide query they came
                        // from.
                        DownloadHistoryDao.deleteItemById(guideItemBean.getId() + "", "1");
                    }
                }
            }
        });
    }

    public static Observable<List<BookDetailInfo>> getDownloadBookListByUser() {
        // Has the same filter as getDownloadBookHistory but no ORDER BY, so SQLite decides the row
        // order.
        return DBHelper.getUserDatabase()
                .createQuery("tb_download_history", "SELECT * FROM tb_download_history WHERE ITEM_TYPE = ? AND STATUS_=? AND USER_ID=?", "0", String.valueOf(6), String.valueOf(UserRepository.getInstance().getUserId()))
                .mapToList(new Func1<Cursor, BookDetailInfo>() {
                    @Override
                    public BookDetailInfo call(Cursor cursor) {
                        String gsonString = Db.getString(cursor, "EXTRA_INFO");
                        Gson gson = new Gson();
                        return gson.fromJson(gsonString, BookDetailInfo.class);
                    }
                }).first();
    }

    public static Observable<List<BookDetailInfo>> getDownloadBookHistory() {
        return DBHelper.getUserDatabase()
                .createQuery("tb_download_history", "SELECT * FROM tb_download_history WHERE ITEM_TYPE = ? AND STATUS_=? AND USER_ID=?  order by ID_ desc", "0", String.valueOf(6), String.valueOf(UserRepository.getInstance().getUserId()))
                .mapToList(new Func1<Cursor, BookDetailInfo>() {
                    @Override
                    public BookDetailInfo call(Cursor cursor) {
                        String gsonString = Db.getString(cursor, "EXTRA_INFO");
                        Gson gson = new Gson();
                        return gson.fromJson(gsonString, BookDetailInfo.class);
                    }
                }).first();
    }

    public static Observable<List<GuideItemBean>> getDownloadGuideHistory() {
        return DBHelper.getUserDatabase()
                .createQuery("tb_download_history", "SELECT * FROM tb_download_history WHERE ITEM_TYPE = ? AND STATUS_=? AND USER_ID=?  order by ID_ desc", "1", String.valueOf(6), String.valueOf(UserRepository.getInstance().getUserId()))
                .mapToList(new Func1<Cursor, GuideItemBean>() {
                    @Override
                    public GuideItemBean call(Cursor cursor) {
                        String gsonString = Db.getString(cursor, "EXTRA_INFO");
                        Gson gson = new Gson();
                        return gson.fromJson(gsonString, GuideItemBean.class);
                    }
                }).first();
    }

    public static Observable<List<BookDetailInfo>> getBookInDownloadDB() {
        return DBHelper.getUserDatabase()
                .createQuery("tb_download_history", "SELECT * FROM tb_download_history WHERE ITEM_TYPE=? AND USER_ID=?  order by ID_ desc", "0", String.valueOf(UserRepository.getInstance().getUserId()))
                .mapToList(new Func1<Cursor, BookDetailInfo>() {
                    @Override
                    public BookDetailInfo call(Cursor cursor) {
                        String gsonString = Db.getString(cursor, "EXTRA_INFO");
                        Gson gson = new Gson();
                        return gson.fromJson(gsonString, BookDetailInfo.class);
                    }
                }).first();
    }

    public static Observable<List<MyBookBean>> getMyBooks() {
        Func1<Cursor, MyBookBean> mapFunction = new Func1<Cursor, MyBookBean>() {
            @Override
            public MyBookBean call(Cursor cursor) {
                String gsonString = Db.getString(cursor, "EXTRA_INFO");
                Gson gson = new Gson();
                MyBookBean bean = gson.fromJson(gsonString, MyBookBean.class);
                // downloadComplete depends only on whether a local book path exists, not on
                // STATUS_.
                bean.setDownloadComplete(!TextUtils.isEmpty(BookUtil.getLocalBookPath(bean.getId())));
                return bean;
            }
        };
        return DBHelper.getUserDatabase().createQuery("tb_download_history", "SELECT * FROM tb_download_history WHERE ITEM_TYPE=? AND USER_ID=?  order by ID_ desc", "0", String.valueOf(UserRepository.getInstance().getUserId()))
                .mapToList(mapFunction).first();
    }

    public static Observable<List<GuideItemBean>> getGuideInDownloadDB() {
        return DBHelper.getUserDatabase()
                .createQuery("tb_download_history", "SELECT * FROM tb_download_history WHERE ITEM_TYPE=? AND USER_ID=?  order by ID_ desc", "1", String.valueOf(UserRepository.getInstance().getUserId()))
                .mapToList(new Func1<Cursor, GuideItemBean>() {
                    @Override
                    public GuideItemBean call(Cursor cursor) {
                        String gsonString = Db.getString(cursor, "EXTRA_INFO");
                        Gson gson = new Gson();
                        return gson.fromJson(gsonString, GuideItemBean.class);
                    }
                }).first();
    }

    public static Observable<Boolean> updateLastReadTimeById(final String itemId) {
        // Nothing is written until someone subscribes, and each subscription writes again.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    ContentValues values = new ContentValues();
                    // Stores the current time in milliseconds; getRecentReadBooks treats 0 as
                    // never read.
                    values.put("LAST_READ_TIME", Calendar.getInstance().getTimeInMillis());
                    // The match has no USER_ID condition, so every user's row for this book is
                    // stamped; the result is a count of updated rows.
                    int rowId = DBHelper.getUserDatabase().update("tb_download_history", values,
                            "ITEM_TYPE=? AND ITEM_ID=?", "0", itemId);
                    // Emits true when at least one row was updated.
                    subscriber.onNext(rowId > 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    public static Observable<List<BookDetailInfo>> getRecentReadBooks(int size) {
        return DBHelper.getUserDatabase()
                .createQuery("tb_download_history", "SELECT * FROM tb_download_history WHERE ITEM_TYPE = ? AND STATUS_=? AND USER_ID=? AND LAST_READ_TIME!=0 order by LAST_READ_TIME desc limit ?", "0", String.valueOf(6), String.valueOf(UserRepository.getInstance().getUserId()), String.valueOf(size))
                .mapToList(new Func1<Cursor, BookDetailInfo>() {
                    @Override
                    public BookDetailInfo call(Cursor cursor) {
                        String gsonString = Db.getString(cursor, "EXTRA_INFO");
                        Gson gson = new Gson();
                        return gson.fromJson(gsonString, BookDetailInfo.class);
                    }
                }).first();
    }

    /**
     * Returns the number of rows deleted, which is 0 when the current user has no such item.
     */
    public static int deleteItemById(String itemId, String itemType) {
        return DBHelper.getUserDatabase().delete("tb_download_history", "ITEM_TYPE = ? AND ITEM_ID=? AND USER_ID=?", itemType, itemId, String.valueOf(UserRepository.getInstance().getUserId()));
    }

    /**
     * Removes every row of the type for all users, regardless of status.
     */
    public static int deleteItemForAllUser(String itemType) {
        return DBHelper.getUserDatabase().delete("tb_download_history", "ITEM_TYPE = ? ", itemType);
    }


    public static Observable<MyBookBean> getBookById(String bookId) {
        Func1<Cursor, MyBookBean> mapFunction = new Func1<Cursor, MyBookBean>() {
            @Override
            public MyBookBean call(Cursor cursor) {
                String gsonString = Db.getString(cursor, "EXTRA_INFO");
                Gson gson = new Gson();
                MyBookBean bean = gson.fromJson(gsonString, MyBookBean.class);
                bean.setDownloadComplete(!TextUtils.isEmpty(BookUtil.getLocalBookPath(bean.getId())));
                return bean;
            }
        };
        return DBHelper.getUserDatabase().createQuery("tb_download_history",
                "SELECT * FROM tb_download_history WHERE ITEM_TYPE=? AND USER_ID=? AND ITEM_ID=?  order by ID_ desc limit 1"
                , "0", String.valueOf(UserRepository.getInstance().getUserId ()), bookId).
                mapToOne(mapFunction);
    }
}
