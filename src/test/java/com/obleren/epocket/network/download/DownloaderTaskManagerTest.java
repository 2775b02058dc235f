package com.obleren.epocket.network.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.text.TextUtils;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.Book.POJO.BookDownloadStatus;
import com.Drarorel.AppTest;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.storage.db.DBHelper;

import java.io.File;

import localserver.DataStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The download engine: a refused file ends as an error in the history; an allowed zip is
 * downloaded, unpacked next to it and recorded as done; a paused download resumes;
 * restarting a guide leaves the history row of a book with the same number alone.
 */
public class DownloaderTaskManagerTest extends AppTest {

    @Test
    public void refusedDownloadIsAnErrorAndAZipIsUnpackedAndRecorded() {
        DownloadService.onWifi();
        DownloadService.bind();
        logIn();
        DownloaderTaskManager downloads = DownloaderTaskManager.getInstance();

        // book 8 is a VIP book and the user is no VIP: the server refuses the file
        String locked = BookUtil.getDownloadFilePath(8) + File.separator + "8.zip";
        downloads.startDownload(BookUtil.getDownloadUrl(8), locked, "8", "0", book(8));
        waitUntil("the refusal", () -> status("8") == 3);
        assertTrue(requested("GET", "/v2/book/8/file", "-> 403"));
        assertTrue(TextUtils.isEmpty(BookUtil.getLocalBookPath(8)));

        // book 6 is free
        String free = BookUtil.getDownloadFilePath(6) + File.separator + "6.zip";
        downloads.startDownload(BookUtil.getDownloadUrl(6), free, "6", "0", book(6));
        waitUntil("the unpacked book", () -> status("6") == 6);
        assertFalse(TextUtils.isEmpty(BookUtil.getLocalBookPath(6)));
        assertEquals(BookUtil.getDownloadFilePath(6) + File.separator + "6.epub", BookUtil.getLocalBookPath(6));
    }

    @Test
    public void pausedDownloadResumesToTheUnpackedBook() {
        DownloadService.onWifi();
        DownloadService.bind();
        logIn();
        DownloaderTaskManager downloads = DownloaderTaskManager.getInstance();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paused");
        String path = new File(dir, "1.zip").getPath();  // a task of its own (free book 1)

        // the server's book table is held, so the file request waits there (its handler looks the book up first)
        DataStore.Table books = server.store().table("books");
        synchronized (books) {
            downloads.startDownload(BookUtil.getDownloadUrl(1), path, "1", "0", book(1));
            waitUntil("the download running in the download service",
                    () -> path.equals(column("1", "FILE_PATH")) && engineStatus(downloads) == FileDownloadStatus.started);
            downloads.pause("1", "0");
            waitUntil("the paused download", () -> status("1") == 2);
        }
        // the stopped task gets its answer now and ends (it stays paused, having learnt the file's size)
        int id = Integer.parseInt(column("1", "DOWNLOAD_ID"));
        waitUntil("the end of the stopped task", () -> FileDownloader.getImpl().getStatus(id, path) == FileDownloadStatus.paused
                && FileDownloader.getImpl().getTotal(id) != 0);
        assertFalse(new File(dir, "1.epub").exists());

        downloads.resume("1", "0", book(1));
        waitUntil("the unpacked book", () -> status("1") == 6);
        assertTrue(new File(dir, "1.epub").exists());
    }

    @Test
    public void restartingAGuideLeavesTheBookOfTheSameNumberAlone() {
        DownloadService.onWifi();
        DownloadService.bind();
        logIn();
        DownloaderTaskManager downloads = DownloaderTaskManager.getInstance();
        String locked = BookUtil.getDownloadFilePath(3) + File.separator + "3.zip";
        downloads.startDownload(BookUtil.getDownloadUrl(3), locked, "3", "0", book(3));
        // book 3 is not bought: the server refuses the file
        waitUntil("the refusal", () -> status("3") == 3);

        // a guide numbered 3 as well: its download fails, and the user starts it again
        String url = HttpConstants.DEFAULT_HOST_URL + "/guide/3/guideFile";
        String path = GuideUtils.getGuideDefaultPath(3) + ".zip";
        GuideItemBean guide = new GuideItemBean();
        guide.setId(3);
        downloads.startDownload(url, path, "3", "1", guide);
        waitUntil("the failed guide", () -> "3".equals(column("3", "1", "STATUS_")));
        DataStore.Table guides = server.store().table("guides");
        synchronized (guides) {
            downloads.startDownload(url, path, "3", "1", guide);
            waitUntil("the restarted guide", () -> "1".equals(column("3", "1", "STATUS_")));
        }
        assertEquals(3, status("3"));
        assertEquals(locked, column("3", "FILE_PATH"));
    }

    /** The download engine's state of book item's task (FileDownloadStatus), 0 when none. */
    private static int engineStatus(DownloaderTaskManager downloads) {
        BookDownloadStatus status = downloads.getStatus("1", "0").toBlocking().firstOrDefault(null);
        return status == null ? 0 : status.getStatus();
    }

    /** The record a book download carries (the shelf lists it). */
    private static BookDetailInfo book(int id) {
        BookDetailInfo book = new BookDetailInfo();
        book.setId(id);
        book.setCnTitle("book " + id);
        return book;
    }

    /** STATUS_ of the item's history row (1 started, 2 paused, 3 error, 4 unzipping, 6 done), or 0. */
    private static int status(String itemId) {
        String status = column(itemId, "STATUS_");
        return status == null ? 0 : Integer.parseInt(status);
    }

    private static String column(String itemId, String column) {
        return column(itemId, "0", column);
    }

    private static String column(String itemId, String itemType, String column) {
        Cursor c = DBHelper.getUserDatabase().query("SELECT " + column + " FROM tb_download_history WHERE ITEM_ID = ? AND ITEM_TYPE = ?", itemId, itemType);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
