package com.obleren.epocket.network.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.text.TextUtils;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Drarorel.AppTest;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.storage.db.DBHelper;

import java.io.File;

import org.junit.Test;

/**
 * A07-4 the download engine: a refused file ends as an error in the history; an allowed zip is
 * downloaded, unpacked next to it and recorded as done.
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

    /** The record a book download carries (the shelf lists it). */
    private static BookDetailInfo book(int id) {
        BookDetailInfo book = new BookDetailInfo();
        book.setId(id);
        book.setCnTitle("book " + id);
        return book;
    }

    /** STATUS_ of the item's history row (1 started, 2 paused, 3 error, 4 unzipping, 6 done), or 0. */
    private static int status(String itemId) {
        Cursor c = DBHelper.getUserDatabase().query("SELECT STATUS_ FROM tb_download_history WHERE ITEM_ID = ? AND ITEM_TYPE = ?", itemId, "0");
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
