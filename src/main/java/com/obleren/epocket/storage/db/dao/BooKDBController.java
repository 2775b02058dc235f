/*
 * Moves rows from the legacy MyBook table into tb_download_history, then deletes downloaded book
 * files that have no matching history row. A row is copied only when it belongs to the logged-in
 * user and its book file still exists locally; all other rows are dropped. After the loop MyBook
 * is emptied in full, so a second run finds nothing to move. The migration runs under
 * EpocketUserDB.lockObj, while the file cleanup combines a directory listing with a history query
 * and deletes files later on an IO thread.
 */
package com.obleren.epocket.storage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.DBUtil.db.EpocketUserDB;
import com.Dordara.logo.InitDataUtil;
import com.google.gson.Gson;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class BooKDBController {
    public static final String BOOK_BookImage = "BookImage";
    public static final String BOOK_BookName = "BookName";
    public static final String BOOK_bookID = "bookID";
    public static final String BOOK_BookVersion = "BookVersion";
    public  static final String BOOK_userID = "userID";
    public static final String BOOK_downloadDate = "downloadDate";

    private EpocketUserDB epocketUserDB;
    /**
     * Created lazily on the first getInstance call, with the application delegate as context.
     */
    private static BooKDBController instance;

    public static BooKDBController getInstance() {
        if (instance == null)
            instance = new BooKDBController(EPocketApplicationDelegate.getInstance());
        return instance;
    }

    private BooKDBController(Context context) {
        epocketUserDB = EpocketUserDB.getInstance(context);
    }

    /**
     * 迁移原 MyBook 表数据到下载历史表
     */
    public void moveOldHistoryData() {
        // Serializes the migration with any other code that locks the same object.
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase sqLiteDatabase = null;
            Cursor cursor = null;
            try {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                // Rows are read oldest download first, so they are inserted into the history table
                // in that order.
                cursor = sqLiteDatabase.query("MyBook", null, null, null, null, null, "downloadDate ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int bookId = cursor.getInt(cursor.getColumnIndex(BOOK_bookID));
                        String bookName = cursor.getString(cursor.getColumnIndex(BOOK_BookName));
                        String bookImage = cursor.getString(cursor.getColumnIndex(BOOK_BookImage));
                        int bookVer = cursor.getInt(cursor.getColumnIndex(BOOK_BookVersion));
                        int userID = cursor.getInt(cursor.getColumnIndex(BOOK_userID));

                        ContentValues values = new ContentValues();
                        values.put("DOWNLOAD_ID", 0);
                        // The int id is stored as text, e.g. 12 becomes "12", matching the string
                        // ids that DownloadHistoryDao filters on.
                        values.put("ITEM_ID", String.valueOf(bookId));
                        // 仅当前登录用户相关数据才做迁移
                        if (UserRepository.getInstance().getUserId() == userID) {
                            values.put("USER_ID", userID);
                            String bookPath = BookUtil.getLocalBookPath(bookId);
                            // An empty path means no local book file, so that row is not migrated.
                            if (!TextUtils.isEmpty(bookPath)) {
                                // 仅当书本文件存在才会迁移历史记录
                                values.put("ITEM_TYPE", "0");

                                // The EXTRA_INFO JSON carries only id, version, cover and title;
                                // DownloadHistoryDao parses it back into BookDetailInfo or
                                // MyBookBean.
                                BookDetailInfo bookDetailInfo = new BookDetailInfo();
                                bookDetailInfo.setId(bookId);
                                bookDetailInfo.setVer(bookVer);
                                bookDetailInfo.setCoverImage(bookImage);
                                bookDetailInfo.setCnTitle(bookName);
                                Gson gson = new Gson();
                                values.put("EXTRA_INFO", gson.toJson(bookDetailInfo));
                                values.put("FILE_PATH", bookPath);
                                // STATUS_ 6 is the value the book history queries in
                                // DownloadHistoryDao filter on, so migrated books show up there.
                                values.put("STATUS_", 6);
                                // Writes go through DBHelper's user database, not the
                                // sqLiteDatabase handle that this method reads from.
                                DBHelper.getUserDatabase()
                                        .insert("tb_download_history", values);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                // Reached only when the loop finishes without an exception, so a failure midway
                // leaves MyBook in place.
                sqLiteDatabase.delete("MyBook", null, null);

                //最后，删除迁移后在下载数据库中不存在的书本文件
                removeBookFileIfNotInDownloadDB();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Closes the handle in finally so it is released on both success and failure.
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
    }

    /**
     * 删除迁移后在下载数据库中不存在的书本文件
     */
    private static void removeBookFileIfNotInDownloadDB(){
        // Book files live in a folder named after the book category's product id, under the
        // download folder.
        String bookDownloadBaseDir = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + MenuCategory.MENU_CATEGORY_BOOK.getProductId();

        final File fileDir = new File(bookDownloadBaseDir);
        final File[] subFiles = fileDir.listFiles();

        // listFiles returns null when the path is not a readable directory, so a missing or empty
        // folder ends the cleanup early.
        if (!fileDir.exists() || subFiles == null || subFiles.length == 0 ){
            return;
        }
        // Both sources emit once, because just emits the array and getBookInDownloadDB ends in
        // first(), so the combiner runs a single time.
        Observable.combineLatest( Observable.just(subFiles), DownloadHistoryDao.getBookInDownloadDB(), new Func2<File[], List<BookDetailInfo>, List<File>>() {
            @Override
            public List<File> call(File[] files, List<BookDetailInfo> bookDetailInfoList) {
                boolean isInDownloadDB;
                List<File> deleteFileList ;
                // With no history rows for the user, every file in the folder is marked for
                // deletion.
                if (ListUtils.isEmpty(bookDetailInfoList)){
                    deleteFileList = Arrays.asList(files);
                } else {
                    deleteFileList = new ArrayList<>();
                    for (File file : files) {
                        isInDownloadDB = false;
                        //文件名去掉多余的后缀
                        String fileName = file.getName();
                        // Cuts the name at its first dot, e.g. "12.epub" and "12.tmp.zip" both
                        // become "12", to compare with the book id.
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.indexOf("."));
                        }
                        // A file is kept if its stem equals the id of any book row for this user,
                        // whatever that row's status.
                        for (BookDetailInfo itemBean : bookDetailInfoList) {
                            if (fileName.equals(String.valueOf(itemBean.getId()))) {
                                isInDownloadDB = true;
                                break;
                            }
                        }
                        if (!isInDownloadDB) {
                            deleteFileList.add(file);
                        }
                    }
                }
                return deleteFileList;
            }
        } ).subscribeOn(Schedulers.io()).subscribe( new CommonSubscriber<List<File>>() {
            @Override
            public void onNext(List<File> files) {
                super.onNext(files);
                // Deletion happens on the IO thread chosen by subscribeOn.
                for (File file : files) {
                    FileUtils.deleteFile(file.getAbsolutePath());
                }
            }
        } );
    }
}
