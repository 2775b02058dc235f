/*
 * Moves guide download records from the older download-record store into the per-user
 * tb_download_history table, then deletes guide files on disk that the download history no longer
 * lists. moveOldHistoryData runs both steps in order: it reads the current user's records for
 * product id 6 and inserts a history row for each record whose local guide file exists and whose
 * name is non-empty. It then deletes that user's old guide records and starts an asynchronous
 * cleanup, which compares the file names in the guide download folder against the guide ids
 * returned by DownloadHistoryDao. Inserts go through DBHelper's user database, not through the
 * EpocketUserDB field the singleton opens.
 */
package com.obleren.epocket.storage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.Dordara.DBUtil.Bean.DownLoadRecordBean;
import com.Dordara.DBUtil.db.DownLoadRecordDBController;
import com.Dordara.DBUtil.db.EpocketUserDB;
import com.Dordara.logo.InitDataUtil;
import com.google.gson.Gson;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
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

public class GuideDBController {
    /**
     * Created by the first getInstance call and reused after that; the null check is not
     * synchronized.
     */
    private static GuideDBController instance;
    private EpocketUserDB epocketUserDB;

    public static GuideDBController getInstance() {
        if (instance == null) {
            // Passes the application instance as the Context, so the singleton holds a reference
            // that lives as long as the process.
            instance = new GuideDBController(EPocketApplicationDelegate.getInstance());
        }
        return instance;
    }

    private GuideDBController(Context context) {
        epocketUserDB = EpocketUserDB.getInstance(context);
    }

    public void moveOldHistoryData() {

        //download db
        List<DownLoadRecordBean> recordList = DownLoadRecordDBController.getInstance()
                .getRecordsByProdcutID(6, UserRepository.getInstance().getUserId());
        // When the old store has no guide records for this user, migration and deletion are
        // skipped, but the file cleanup at the end still runs.
        if (!ListUtils.isEmpty(recordList)) {
            for (int i = 0; i  < recordList.size() ; i++) {
                // A null entry ends the whole method: later records are not migrated, the old
                // records are not deleted and the file cleanup is not started.
                if (recordList.get(i) == null) {
                    return;
                }

                // Only records whose guide file exists locally and that carry a guide name are
                // copied; the others are lost when the old records are deleted below.
                if (existGuide(recordList.get(i))) {
                    // Rebuilds the item from the record's id, name, organization and year, and
                    // insertGuide serializes this whole bean into EXTRA_INFO.
                    GuideItemBean itemBean = new GuideItemBean();
                    itemBean.setId(recordList.get(i).getDownloadItemID());
                    itemBean.setGuideName(recordList.get(i).getGuideName());
                    itemBean.setOrganization(recordList.get(i).getOrganization());
                    itemBean.setYear(recordList.get(i).getYear());
                    insertGuide(itemBean);
                }
            }

            // Runs after the loop, so the old records are removed even when none of them qualified
            // for insertion, and a second call finds nothing to migrate.
            DownLoadRecordDBController.getInstance().deleteGuideDownLoadRecord(UserRepository.getInstance().getUserId());
        }

        removeGuideFileIfNotInDownloadDB();
    }

    /**
     * Builds <download folder>/<guide product id>, lists it, and deletes each entry whose name
     * does not match the id of any guide in the download history; for example, 123.pdf is kept
     * only if a listed guide has id 123.
     */
    private static void removeGuideFileIfNotInDownloadDB() {
        // guide download folder
        String downloadBasePath = InitDataUtil.getInstance().getDownLoadFileFolderPath()
                + File.separator
                + MenuCategory.MENU_CATEGORY_GUIDE.getProductId();
        File baseFolder = new File(downloadBasePath);
        File[] fileArray = baseFolder.listFiles();
        // listFiles returns null for a folder that is missing or cannot be read, so a missing,
        // unreadable or empty folder ends the cleanup before anything is subscribed.
        if (!baseFolder.exists() || fileArray == null || fileArray.length == 0) {
            return;
        }
        // combineLatest emits only after both sources have emitted; just() emits the single array
        // once, so each emission of the history query produces one delete list.
        Observable.combineLatest(
                Observable.just(fileArray),

                DownloadHistoryDao.getGuideInDownloadDB(),

                new Func2<File[], List<GuideItemBean>, List<File>>() {
                    @Override
                    public List<File> call(File[] fileArray,
                            List<GuideItemBean> guideItemBeanList) {
                        List<File> deleteFileList;
                        // An empty history list marks every entry in the folder for deletion.
                        if (ListUtils.isEmpty(guideItemBeanList)) {
                            deleteFileList = Arrays.asList(fileArray);
                        } else {
                            deleteFileList = new ArrayList<>();
                            for (File file : fileArray) {
                                String currentFileId = file.getName();
                                // Cuts the name at the first dot, so 42.pdf and 42.tmp.pdf both
                                // compare as 42; a name with no dot is compared whole.
                                if (currentFileId.contains(".")) {
                                    currentFileId = currentFileId
                                            .substring(0, currentFileId.indexOf("."));
                                }
                                boolean inDownloadDb = false;
                                for (GuideItemBean itemBean : guideItemBeanList) {
                                    // Ids are compared as strings, and a folder entry is kept if
                                    // any history item matches it.
                                    if (currentFileId.equals(String.valueOf(itemBean.getId()))) {
                                        inDownloadDb = true;
                                        break;
                                    }
                                }
                                if (!inDownloadDb) {
                                    deleteFileList.add(file);
                                }
                            }
                        }
                        return deleteFileList;
                    }
                }
        ).subscribeOn(Schedulers.io())
                .subscribe(new CommonSubscriber<List<File>>() {
                    // No observeOn comes before this subscriber, so onNext runs on whatever thread
                    // emits the combined result.
                    @Override
                    public void onNext(List<File> files) {
                        // Calls the base subscriber first and then deletes each entry by absolute
                        // path; the entries can be directories, because listFiles returns both
                        // files and folders.
                        super.onNext(files);
                        for (File file : files) {
                            // delete file
                            FileUtils.deleteFile(file.getAbsolutePath());
                        }
                    }
                });
    }

    /**
     * Needs both a guide file on disk for the record's id and a non-empty guide name; a record
     * that has only one of these is not migrated.
     */
    private boolean existGuide(DownLoadRecordBean downLoadRecordBean) {
        return GuideUtils.existLocalGuide(downLoadRecordBean.getDownloadItemID()) &&
                !TextUtils.isEmpty(downLoadRecordBean.getGuideName());
    }

    /**
     * Writes one history row for the current user with fixed DOWNLOAD_ID, ITEM_TYPE and STATUS_
     * values, the guide id as a string in ITEM_ID, and the local path from GuideUtils in
     * FILE_PATH.
     */
    void insertGuide(GuideItemBean itemBean) {
        ContentValues cv = new ContentValues();
        cv.put("DOWNLOAD_ID", 0);
        cv.put("ITEM_ID", String.valueOf(itemBean.getId()));
        cv.put("USER_ID", UserRepository.getInstance().getUserId());
        cv.put("ITEM_TYPE", "1");
        cv.put("FILE_PATH", GuideUtils.getLocalPath(itemBean.getId()));
        cv.put("EXTRA_INFO", new Gson().toJson(itemBean));
        cv.put("STATUS_", 6);
        DBHelper.getUserDatabase().insert("tb_download_history", cv);
    }
}
