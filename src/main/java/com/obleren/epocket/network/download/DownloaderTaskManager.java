/*
 * Runs file downloads for books, guides, drug databases and literature through FileDownloader as
 * one process-wide instance, and records each download in the tb_download_history table keyed by
 * item id and item type. startDownload, pause, resume and getStatus first look up the table row,
 * then act on FileDownloader. Every task shares one FileDownloadListener. It passes each event
 * first to the global callbacks and then to the callbacks registered for the task's type tag, and
 * writes a status code back to the row with the same download id. Zip files are unpacked on an IO
 * thread once downloaded, and success then reports the extraction directory instead of the archive
 * path. init configures FileDownloader and should run before any task is created.
 */
package com.obleren.epocket.network.download;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.AlvaTor.Util.ZipManager;
import com.Dordara.Book.POJO.BookDownloadStatus;
import com.Dordara.util.ExceptionUtil;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.exception.NoFreeSpaceException;
import com.obleren.epocket.exception.UnZipFailedException;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.utils.AppUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 管理文件下载任务.
 */
public class DownloaderTaskManager {

    /**
     * Item type codes. They are stored in the ITEM_TYPE column and in the task's type tag, and
     * they choose which per-type callback list receives events.
     */
    public static final String ITEM_TYPE_BOOK = "0";
    public static final String ITEM_TYPE_GUIDE = "1";
    public static final String ITEM_TYPE_DRUG_DB = "2";
    public static final String ITEM_TYPE_LITERATURE = "3";
    /**
     * Keys for BaseDownloadTask.setTag(int, Object): the item id, the item type string that the
     * listener reads to find per-type callbacks, and the business object passed to startDownload
     * or resume.
     */
    public static final int KEY_TAG_ITEM_ID = 0;
    public static final int KEY_TAG_ITEM_TYPE = 1;
    public static final int KEY_TAG_ITEM_OBJ = 2;


    /**
     * 按文档类型注册的回调列表.
     */
    private Map<String, List<EPocketDownloadCallback>> mTypeListenerList = new ConcurrentHashMap<>();

    /**
     * 所有下载任务的回调列表
     */
    private List<EPocketDownloadCallback> mListenerList = new CopyOnWriteArrayList<>();

    /**
     * 所有下载任务共用的下载监听
     */
    private FileDownloadListener mCommonDownloadListener = new FileDownloadListener() {

        // Each event handler below keeps the same order: global callbacks in mListenerList first,
        // then, only if the task carries a non-empty type tag, the list registered for that type;
        // a type with no registered list is skipped quietly.
        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            for (EPocketDownloadCallback downloadCallback : mListenerList) {
                downloadCallback.started(task);
            }

            // The cast expects the String that createDownloadTask stores under this key; an empty
            // or absent tag returns here, after the global callbacks have already run.
            final String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (TextUtils.isEmpty(itemType)) {
                return;
            }

            List<EPocketDownloadCallback> downloadCallbackList = mTypeListenerList.get(itemType);
            if (downloadCallbackList != null) {
                for (EPocketDownloadCallback downloadCallback : downloadCallbackList) {
                    downloadCallback.started(task);
                }
            }

        }

        // Passes byte counts on unchanged and writes nothing to the table.
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            for (EPocketDownloadCallback downloadCallback : mListenerList) {
                downloadCallback.pending(task, soFarBytes, totalBytes);
            }

            final String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (TextUtils.isEmpty(itemType)) {
                return;
            }

            List<EPocketDownloadCallback> downloadCallbackList = mTypeListenerList.get(itemType);
            if (downloadCallbackList != null) {
                for (EPocketDownloadCallback downloadCallback : downloadCallbackList) {
                    downloadCallback.pending(task, soFarBytes, totalBytes);
                }
            }
        }

        // How often this fires per task is bounded by setCallbackProgressTimes(200) in
        // createDownloadTask.
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            for (EPocketDownloadCallback downloadCallback : mListenerList) {
                downloadCallback.progress(task, soFarBytes, totalBytes);
            }

            final String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (TextUtils.isEmpty(itemType)) {
                return;
            }

            List<EPocketDownloadCallback> downloadCallbackList = mTypeListenerList.get(itemType);
            if (downloadCallbackList != null) {
                for (EPocketDownloadCallback downloadCallback : downloadCallbackList) {
                    downloadCallback.progress(task, soFarBytes, totalBytes);
                }
            }
        }

        // Branches on the file name: a path ending in ".zip" gets status 4 (unzipping) and goes to
        // unZipFile, and completed() is never sent to callbacks for it; any other file gets status
        // 6 (done), and each callback gets completed() followed by success() with the downloaded
        // file path.
        @Override
        protected void completed(BaseDownloadTask task) {
            // 判断若为zip包, 则需解压, 解压完成后再分别完成回调
            if (task.getPath().endsWith(".zip")) {
                // 状态置为解压中
                updateDownloadHistoryStatus(task.getId(), 4);
                // Callbacks for zip tasks come later, from onSuccessUnZip or onFailedUnZip.
                unZipFile(task, task.getPath());
            } else {
                // 状态置为下载完成
                updateDownloadHistoryStatus(task.getId(), 6);
                // For a plain file, success receives task.getPath(), which is the file itself.
                for (EPocketDownloadCallback downloadCallback : mListenerList) {
                    downloadCallback.completed(task);
                    downloadCallback.success(task, task.getPath());
                }

                final String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
                if (TextUtils.isEmpty(itemType)) {
                    return;
                }

                List<EPocketDownloadCallback> downloadCallbackList = mTypeListenerList.get(itemType);
                if (downloadCallbackList != null) {
                    for (EPocketDownloadCallback downloadCallback : downloadCallbackList) {
                        downloadCallback.completed(task);
                        downloadCallback.success(task, task.getPath());
                    }

                }
            }

        }

        // Writes status 2 (paused) by download id, then notifies global and per-type callbacks.
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            // 更新数据库
            updateDownloadHistoryStatus(task.getId(), 2);

            for (EPocketDownloadCallback downloadCallback : mListenerList) {
                downloadCallback.paused(task, soFarBytes, totalBytes);
            }

            final String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (TextUtils.isEmpty(itemType)) {
                return;
            }

            List<EPocketDownloadCallback> downloadCallbackList = mTypeListenerList.get(itemType);
            if (downloadCallbackList != null) {
                for (EPocketDownloadCallback downloadCallback : downloadCallbackList) {
                    downloadCallback.paused(task, soFarBytes, totalBytes);
                }
            }
        }

        // Writes status 3 (error). unZipFile's error path also calls this directly, so callbacks
        // receive unzip exceptions such as NoFreeSpaceException through error() as well.
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {

            // 更新数据库
            updateDownloadHistoryStatus(task.getId(), 3);

            for (EPocketDownloadCallback downloadCallback : mListenerList) {
                downloadCallback.error(task, e);
            }

            final String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (TextUtils.isEmpty(itemType)) {
                return;
            }

            List<EPocketDownloadCallback> downloadCallbackList = mTypeListenerList.get(itemType);
            if (downloadCallbackList != null) {
                for (EPocketDownloadCallback downloadCallback : downloadCallbackList) {
                    downloadCallback.error(task, e);
                }
            }
        }

        // Not passed on to callbacks. It only records the resolved file path and resets status to
        // 1 in the row that matches the download id.
        @Override
        protected void connected(BaseDownloadTask task, String etag,
                                 boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            updateDownloadHistoryConnected(task.getId(), task.getPath());
        }

        // Only passed on to callbacks; there is no status write.
        @Override
        protected void warn(BaseDownloadTask task) {
            for (EPocketDownloadCallback downloadCallback : mListenerList) {
                downloadCallback.warn(task);
            }

            final String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (TextUtils.isEmpty(itemType)) {
                return;
            }

            List<EPocketDownloadCallback> downloadCallbackList = mTypeListenerList.get(itemType);
            if (downloadCallbackList != null) {
                for (EPocketDownloadCallback downloadCallback : downloadCallbackList) {
                    downloadCallback.warn(task);
                }
            }
        }

        // Extracts next to the archive, because destPathDir is the archive's parent directory:
        // /x/books/a.zip unpacks into /x/books. onStartUnZip fires before the existence check, so
        // a missing file yields a start event followed by a failed one.
        private void unZipFile(final BaseDownloadTask task,
                               final String sourceFilePath) {
            File sourceFile = new File(sourceFilePath);
            final String destPathDir = sourceFile.getParent();

            onStartUnZip(task, sourceFilePath, destPathDir);

            if (!sourceFile.exists()) {
                onFailedUnZip(task, sourceFilePath, destPathDir);
                return;
            }
            // The unpack runs on Schedulers.io and results arrive on the main thread. The start
            // event runs on the thread that called completed, while success and failure events run
            // on main.
            Observable.just(sourceFilePath)
                    // 解压文件, 磁盘空间不足时抛出 NoFreeSpaceException
                    .map(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String filePath) {
                            // The loop condition allows up to three passes. A successful unpack
                            // deletes the archive and sets result so the loop ends; a failure
                            // leaves the block by throwing.
                            boolean result = false;
                            int retryCount = 0;
                            do {
                                File sourceFile = new File(filePath);
                                try {
                                    ZipManager.unpack(filePath, destPathDir);
                                    sourceFile.delete();
                                    result = true;
                                } catch (Throwable e) {
                                    result = false;
                                    // The needed room is taken as four times the archive size. A
                                    // 50 MB zip needs 200 MB; with 120 MB free this throws
                                    // NoFreeSpaceException(120 MB, 200 MB, 0) and keeps the
                                    // archive. With enough space the archive is deleted and
                                    // UnZipFailedException wraps the cause.
                                    if (sourceFile.length() * 4 > AppUtils.getAvailableExternalSize()) {
                                        throw new NoFreeSpaceException(AppUtils.getAvailableExternalSize(), sourceFile.length() * 4,
                                                    0L);
                                    } else {
                                        // 若解压失败则删除文件
                                        sourceFile.delete();
                                        throw new UnZipFailedException(e);
                                    }
                                }
                                retryCount++;
                            } while (!result && retryCount < 3);

                            return result;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {// 解压成功回调
                        // true goes to onSuccessUnZip and false to onFailedUnZip. Exceptions
                        // thrown by these calls are sent to CrashReport and not passed on, so the
                        // main thread keeps running.
                        @Override
                        public void call(Boolean result) {
                            try {
                                if (result) {
                                    onSuccessUnZip(task, sourceFilePath, destPathDir);
                                } else {
                                    // 执行解压失败操作
                                    onFailedUnZip(task, sourceFilePath, destPathDir);
                                }
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                        }
                    }, new Action1<Throwable>() {// 解压失败回调
                        // Reached when map throws. Listeners first get error(), which writes
                        // status 3, and then onFailedUnZip, which writes status 5.
                        @Override
                        public void call(Throwable throwable) {
                            try {
                                error(task, throwable);
                                onFailedUnZip(task, sourceFilePath, destPathDir);
                            } catch (Exception e) {
                                // Sends the unzip throwable to CrashReport, not the exception
                                // caught here.
                                CrashReport.postCatchedException(throwable);
                            }
                        }
                    });

        }

        // No status write here, because completed already set status 4 before unZipFile was
        // called.
        private void onStartUnZip(BaseDownloadTask task, String sourceFilePath,
                                  String destPathDir) {
            for (EPocketDownloadCallback downloadCallback : mListenerList) {
                downloadCallback.onStartUnZip(task, sourceFilePath, destPathDir);
            }

            final String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (TextUtils.isEmpty(itemType)) {
                return;
            }

            List<EPocketDownloadCallback> downloadCallbackList = mTypeListenerList.get(itemType);
            if (downloadCallbackList != null) {
                for (EPocketDownloadCallback downloadCallback : downloadCallbackList) {
                    downloadCallback.onStartUnZip(task, sourceFilePath, destPathDir);
                }
            }
        }

        // Status 5 (unzip failed) is written after the global callbacks and before the per-type
        // ones.
        private void onFailedUnZip(BaseDownloadTask task, String sourceFilePath,
                                   String destPathDir) {
            for (EPocketDownloadCallback downloadCallback : mListenerList) {
                downloadCallback.onFailedUnZip(task, sourceFilePath, destPathDir);
            }
            // 状态置为解压失败
            updateDownloadHistoryStatus(task.getId(), 5);

            final String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
            if (TextUtils.isEmpty(itemType)) {
                return;
            }

            List<EPocketDownloadCallback> downloadCallbackList = mTypeListenerList.get(itemType);
            if (downloadCallbackList != null) {
                for (EPocketDownloadCallback downloadCallback : downloadCallbackList) {
                    downloadCallback.onFailedUnZip(task, sourceFilePath, destPathDir);
                }
            }
        }

        // success receives the extraction directory here, not the archive path, so a success
        // consumer gets a file path for plain downloads and a directory for zips. An exception
        // from any callback stops the callbacks still to run and is sent to CrashReport; status 6
        // is written only after every global callback returns.
        private void onSuccessUnZip(BaseDownloadTask task,
                                    String sourceFilePath, String destPathDir) {
            try {
                // 解压成功
                for (EPocketDownloadCallback downloadCallback : mListenerList) {
                    downloadCallback.onSuccessUnZip(task, sourceFilePath, destPathDir);
                    downloadCallback.success(task, destPathDir);
                }
                // 状态置为下载完成
                updateDownloadHistoryStatus(task.getId(), 6);

                final String itemType = (String) task.getTag(KEY_TAG_ITEM_TYPE);
                if (TextUtils.isEmpty(itemType)) {
                    return;
                }

                List<EPocketDownloadCallback> downloadCallbackList = mTypeListenerList.get(itemType);
                if (downloadCallbackList != null) {
                    for (EPocketDownloadCallback downloadCallback : downloadCallbackList) {
                        downloadCallback.onSuccessUnZip(task, sourceFilePath, destPathDir);
                        downloadCallback.success(task, destPathDir);
                    }

                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    };

    /** 单例对象 **/
    private static class DownloaderTaskManagerHolder {
        /**
         * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, and class
         * initialization makes that thread-safe without locking.
         */
        public static final DownloaderTaskManager INSTANCE = new DownloaderTaskManager();
    }

    public static DownloaderTaskManager getInstance() {
        return DownloaderTaskManagerHolder.INSTANCE;
    }

    /**
     * Registers a CommonDownloadCallBack as a global callback, so it receives the events of every
     * task for the life of the singleton.
     */
    private DownloaderTaskManager() {
        registerListener(new CommonDownloadCallBack());// 注册通用下载回调
    }

    //init FileDownloader
    public void init(Context context) {
        // Logging is turned off and every request uses a connection with a 15 second connect
        // timeout.
        FileDownloadLog.NEED_LOG = false;// disable log
        // Replaces FileDownloader's default connection creator with a URL connection whose connect
        // timeout is 15000 ms.
        FileDownloader
                .init(context,
                        new DownloadMgrInitialParams.InitCustomMaker().connectionCreator(
                                new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                                        // 连接超时 15 秒
                                        .connectTimeout(15000))));
    }

    /**
     * 注册下载回调，不再使用时须调用 unRegister(listener) 注销，
     * 防止内存泄漏（同一个listener不会重复注册）
     */
    public synchronized void registerListener(EPocketDownloadCallback listener) {
        // Passes a null type, which registerListenerForItemType treats as global.
        registerListenerForItemType(null, listener);
    }

    /**
     * 按文档类型注册下载回调，itemType 为空时对所有下载任务生效。
     * 不再使用时须调用 unRegister(listener) 注销，防止内存泄漏（同一个listener不会重复注册）
     */
    public synchronized void registerListenerForItemType(String itemType, EPocketDownloadCallback listener) {
        // A null listener is ignored, so null is never added to any list.
        if (null == listener) {
            return;
        }

        // The lists are CopyOnWriteArrayList, so the listener can iterate them while registrations
        // change. synchronized makes the get-then-put for a new type and each contains-then-add
        // atomic, which keeps a listener from being added twice to the same list.
        if (TextUtils.isEmpty(itemType)) {
            if (!mListenerList.contains(listener)) {
                mListenerList.add(listener);
            }
        } else {
            List<EPocketDownloadCallback> listenerList = mTypeListenerList.get(itemType);
            if (listenerList == null) {
                listenerList = new CopyOnWriteArrayList<>();
                mTypeListenerList.put(itemType, listenerList);
            }

            if (!listenerList.contains(listener)) {
                listenerList.add(listener);
            }
        }
    }

    /**
     * 注册过的回调必须在注销，否则内存泄漏
     *
     * @param listener
     */
    public synchronized void unRegister(EPocketDownloadCallback listener) {
        // Removes the listener from the global list and from every type list. Removing a listener
        // that was never added changes nothing, and emptied type lists stay in the map.
        mListenerList.remove(listener);

        // Iterating a ConcurrentHashMap key set does not throw if another thread changes the map.
        Set<String> keySets = mTypeListenerList.keySet();
        for (String key : keySets) {
            List<EPocketDownloadCallback> listenerList = mTypeListenerList.get(key);
            listenerList.remove(listener);
        }
    }

    /**
     * 开始下载-- url-下载链接  path-存储路径  id-关联id和type字段组成该文档的唯一性 type-文档类型（见 ITEM_TYPE_*）
     */
    public synchronized void startDownload(final String url,
                                           final String path,
                                           final String id,
                                           final String type,
                                           final Object answerBean) {
        // The history lookup runs on IO and emits once. onNext then starts a task and saves its
        // download id. If the lookup fails, onError does nothing, so no task starts and no row is
        // written.
        getDownloadHistory(id, type).subscribe(new Subscriber<List<DownloadHistory>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<DownloadHistory> downloadHistoryList) {
                // answerBean is stored as JSON in EXTRA_INFO.
                Gson gson = new Gson();
                BaseDownloadTask task = createDownloadTask(url, path, id, type, answerBean);
                // start() returns the FileDownloader id. The listener later uses it as the
                // DOWNLOAD_ID key for every status write.
                int downloadId = task.start();

                // An existing row is matched on ITEM_ID and ITEM_TYPE only and is overwritten with
                // the new download id, url, path, current user and status 1; with no such row, one
                // is inserted with the same values.
                if (downloadHistoryList != null && downloadHistoryList.size() > 0) {
                    // update db
                    ContentValues values = new ContentValues();
                    values.put("DOWNLOAD_ID", downloadId);
                    values.put("ITEM_ID", id);
                    values.put("URL_", url);
                    values.put("USER_ID", UserRepository.getInstance().getUserId());
                    values.put("ITEM_TYPE", type);
                    values.put("FILE_PATH", path);
                    values.put("EXTRA_INFO", gson.toJson(answerBean));
                    values.put("STATUS_", 1);
                    DBHelper.getUserDatabase().update("tb_download_history", values,
                            "ITEM_ID = ? and ITEM_TYPE = ?",
                            id, type);
                } else {
                    // add to db
                    ContentValues values = new ContentValues();
                    values.put("DOWNLOAD_ID", downloadId);
                    values.put("ITEM_ID", id);
                    values.put("URL_", url);
                    values.put("USER_ID", UserRepository.getInstance().getUserId());
                    values.put("ITEM_TYPE", type);
                    values.put("FILE_PATH", path);
                    values.put("EXTRA_INFO", gson.toJson(answerBean));
                    values.put("STATUS_", 1);
                    DBHelper.getUserDatabase()
                            .insert("tb_download_history",
                                    values);
                }
            }
        });
    }


    /**
     * 获取指定下载任务的下载状态
     *
     * @param itemId   文档唯一标识
     * @param itemType 文档类型
     * @return BookDownloadStatus Observable
     */
    public Observable<BookDownloadStatus> getStatus(final String itemId, final String itemType) {
        // Emits one BookDownloadStatus, holding FileDownloader's live status for the first row's
        // download id and path, or completes with no item when no row exists. The STATUS_ column
        // is not read.
        return getDownloadHistory(itemId, itemType)
                .flatMap(new Func1<List<DownloadHistory>, Observable<BookDownloadStatus>>() {
                    @Override
                    public Observable<BookDownloadStatus> call(List<DownloadHistory> downloadHistoryList) {
                        Observable<BookDownloadStatus> observable;
                        if (downloadHistoryList != null && downloadHistoryList.size() > 0) {
                            final BookDownloadStatus bookDownloadStatus = new BookDownloadStatus();
                            bookDownloadStatus.setItemId(itemId);
                            // Only the first matching row is consulted, even if several rows
                            // match.
                            int status = FileDownloader.getImpl().getStatus(downloadHistoryList.get(0).getDownloadId(), downloadHistoryList.get(0).getFilePath());
                            bookDownloadStatus.setStatus(status);
                            observable = Observable.just(bookDownloadStatus);
                        } else {
                            observable = Observable.empty();
                        }
                        return observable;
                    }
                });
    }

    /**
     * 暂停下载
     *
     * @param itemId   文档唯一标识
     * @param itemType 文档类型
     */
    public void pause(final String itemId, final String itemType) {
        // Pauses the download of every matching row. A download id of 0 is skipped, so rows
        // without a running id are left alone. Lookup errors are only printed.
        getDownloadHistory(itemId, itemType)
                .subscribe(new Subscriber<List<DownloadHistory>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<DownloadHistory> downloadHistoryList) {
                        if (downloadHistoryList != null && downloadHistoryList.size() != 0) {
                            for (DownloadHistory downloadHistory : downloadHistoryList) {
                                if (downloadHistory.getDownloadId() != 0) {
                                    // pause
                                    FileDownloader.getImpl().pause(downloadHistory.getDownloadId());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 恢复下载
     *
     * @param itemId   文档唯一标识
     * @param itemType 文档类型
     */
    public void resume(final String itemId, final String itemType, final Object answerBean) {
        // Rebuilds a task from each matching row's stored url and path, with the caller's id, type
        // and answerBean, and starts it. The table is not written here; later status changes come
        // from listener events keyed by download id.
        getDownloadHistory(itemId, itemType)
                .subscribe(new Subscriber<List<DownloadHistory>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<DownloadHistory> downloadHistoryList) {
                        if (downloadHistoryList != null && downloadHistoryList.size() != 0) {
                            for (DownloadHistory downloadHistory : downloadHistoryList) {
                                BaseDownloadTask task = createDownloadTask(downloadHistory.getUrl(), downloadHistory
                                                .getFilePath(),
                                        itemId, itemType, answerBean);
                                task.start();
                            }
                        }
                    }
                });
    }

    /**
     * 创建一个下载任务
     *
     * @param url    下载的url
     * @param path   存储的路径
     * @param id     文档唯一标识
     * @param type   文档类型
     * @param bean   业务相关对象
     * @return BaseDownloadTask
     */
    private BaseDownloadTask createDownloadTask(String url, String path, String id, String
            type, Object bean) {
        // Each task gets three automatic retries, the id, type and bean tags, an appVersion
        // header, progress callbacks capped at 200 and the shared listener. The sessionKey header
        // is added only when a session key exists.
        String sessionKey = UserRepository.getInstance().getSessionKey();
        BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(path)
                .setAutoRetryTimes(3)
                .setTag(KEY_TAG_ITEM_ID, id)
                .setTag(KEY_TAG_ITEM_TYPE, type)
                .setTag(KEY_TAG_ITEM_OBJ, bean)
                .addHeader("appVersion", AppUtils.getVersionName())
                .setCallbackProgressTimes(200)
                .setListener(mCommonDownloadListener);

        if (!TextUtils.isEmpty(sessionKey)) {
            task = task.addHeader("sessionKey", sessionKey);
        }
        return task;

    }

    /**
     * @param id   文档唯一标识
     * @param type 文档类型
     * @return Observable
     */
    private Observable<List<DownloadHistory>> getDownloadHistory(String id, String type) {
        // Queries rows for this item id and type off the main thread. first() stops after one
        // emission, so each caller gets a single snapshot and then completion.
        return DBHelper.getUserDatabase()
                .createQuery(
                        "tb_download_history",
                        "SELECT * FROM tb_download_history WHERE ITEM_ID = ? and ITEM_TYPE = ?",
                        id,
                        type)
                .mapToList(DownloadHistory.MAPPER).subscribeOn(Schedulers.io())
                .first();
    }

    /**
     * @param downloadId  下载id
     * @param downloadStatus  下载状态
     */
    private void updateDownloadHistoryStatus(final int downloadId,
                                             final int downloadStatus) {
        // Updates every row with this download id on a worker thread. Database failures are logged
        // and not rethrown, so listener callbacks go on. Codes written in this class: 1 started or
        // connected, 2 paused, 3 error, 4 unzipping, 5 unzip failed, 6 done.
        AppUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    values.put("STATUS_",
                            downloadStatus);
                    DBHelper.getUserDatabase()
                            .update(
                                    "tb_download_history",
                                    values,
                                    "DOWNLOAD_ID"
                                            + "=" + downloadId);
                } catch (Exception e) {
                    ExceptionUtil.printException(e);
                }
            }
        });
    }

    /**
     * Same pattern as the status update. It records the path FileDownloader reports on connect and
     * sets status 1.
     */
    private void updateDownloadHistoryConnected(final int downloadId,
                                                final String path) {
        AppUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    values.put("FILE_PATH",
                            path);
                    values.put("STATUS_",
                            1);
                    DBHelper.getUserDatabase()
                            .update(
                                    "tb_download_history",
                                    values,
                                    "DOWNLOAD_ID"
                                            + "=" + downloadId);
                } catch (Exception e) {
                    ExceptionUtil.printException(e);
                }
            }
        });
    }
}
