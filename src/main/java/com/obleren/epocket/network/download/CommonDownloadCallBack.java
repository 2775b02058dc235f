/*
 * Reports download analytics; of all the listener events, only error and success do any work. Each
 * reads the task's item-type and item-object tags and sends one analytics event for that item.
 * Drug-database downloads are recognised by the type tag and report a version number. Any other
 * download is classified by the runtime class of the item object as a guide, book or literature.
 * The progress, pause, warn and unzip events are left empty.
 */
package com.obleren.epocket.network.download;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.drug.model.DrugDBVersionInfo;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.utils.Analyzer;

/**
 * Common download listener.
 * Tracks statistics for successful and failed downloads.
 */

public class CommonDownloadCallBack implements EPocketDownloadCallback {
    @Override
    public void started(BaseDownloadTask task) {

    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void completed(BaseDownloadTask task) {
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void error(BaseDownloadTask task, Throwable throwable) {
        // The throwable is first turned into a readable reason string, so the failure event can
        // carry it along with the item's identity.
        String failedReason = ErrorMessageFactory.create(throwable);

        trackDownloadFailed(task, failedReason);
    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    /**
     * The destination path is ignored; the event identifies only the downloaded item.
     */
    @Override
    public void success(BaseDownloadTask task, String destPath) {
        trackDownloadSuccess(task);
    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String filepath, String outputDir) {

    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String filepath, String outputDir) {

    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String filepath, String outputDir) {

    }


    private void trackDownloadSuccess(BaseDownloadTask task) {
        Object itemObj = task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_OBJ);
        // A missing type tag gives null, which fails the equality check below and falls through to
        // the class-based branch; a type tag that holds a non-String throws ClassCastException
        // here.
        String itemType = (String) task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_TYPE);
        // The constant is the receiver of equals, so a null itemType is handled without an
        // exception.
        if (DownloaderTaskManager.ITEM_TYPE_DRUG_DB.equals(itemType)) {
            // The version stays -1 when the object tag is absent or not a DrugDBVersionInfo; for
            // example, a drug-database task tagged with a null object still logs version -1.
            int version = -1;
            if (itemObj != null && itemObj instanceof DrugDBVersionInfo) {
                version = ((DrugDBVersionInfo) itemObj).getNewVersion();
            }
            Analyzer.trackDrugDownloadSuccess("药典", version);
        } else {
            // A null object, or one of any class other than the three below, sends no event at
            // all.
            if (itemObj != null) {
                if (isGuide(itemObj)) {
                    GuideItemBean itemBean = (GuideItemBean) itemObj;
                    // Only guide events also report their download source.
                    Analyzer.trackDownloadSuccess("指南", itemBean.getId(), itemBean.getGuideName(), itemBean.getDownloadSource());
                } else if (isBook(itemObj)) {
                    BookDetailInfo itemBean = (BookDetailInfo) itemObj;
                    Analyzer.trackDownloadSuccess("图书", itemBean.getId(), itemBean.getCnTitle());
                } else if (isLiterature(itemObj)) {
                    LiteratureBean literature = (LiteratureBean) itemObj;
                    Analyzer.trackDownloadSuccess("文献", literature.getId(), literature.getTitle());
                }
            }
        }
    }

    /**
     * Mirrors trackDownloadSuccess branch for branch and adds the failure reason to each event, so
     * a change to the classification has to be made in both methods.
     */
    private void trackDownloadFailed(BaseDownloadTask task, String failedReason) {
        Object itemObj = task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_OBJ);
        String itemType = (String) task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_TYPE);
        if (DownloaderTaskManager.ITEM_TYPE_DRUG_DB.equals(itemType)) {
            int version = -1;
            if (itemObj != null && itemObj instanceof DrugDBVersionInfo) {
                version = ((DrugDBVersionInfo) itemObj).getNewVersion();
            }
            Analyzer.trackDrugDownloadFailed("药典", version, failedReason);
        } else {
            if (itemObj != null) {
                if (isGuide(itemObj)) {
                    GuideItemBean itemBean = (GuideItemBean) itemObj;
                    Analyzer.trackDownloadFailed("指南", itemBean.getId(), itemBean.getGuideName(), failedReason);
                } else if (isBook(itemObj)) {
                    BookDetailInfo itemBean = (BookDetailInfo) itemObj;
                    Analyzer.trackDownloadFailed("图书", itemBean.getId(), itemBean.getCnTitle(), failedReason);
                } else if (isLiterature(itemObj)) {
                    LiteratureBean literature = (LiteratureBean) itemObj;
                    Analyzer.trackDownloadFailed("文献", literature.getId(), literature.getTitle(), failedReason);
                }
            }
        }
    }

    /**
     * instanceof is false for null, so each of these three checks also rejects a null object.
     */
    private boolean isBook(Object itemObj) {
        return (itemObj instanceof BookDetailInfo);
    }

    private boolean isLiterature(Object itemObj) {
        return (itemObj instanceof LiteratureBean);
    }

    private boolean isGuide(Object itemObj) {
        return (itemObj instanceof GuideItemBean);
    }
}
