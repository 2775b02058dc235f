/*
 * Builds the local file path for a literature PDF from its id and starts downloading the PDF's
 * link to that path through DownloaderTaskManager.
 */
package com.obleren.epocket.features.literature;

import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.network.download.DownloaderTaskManager;

import java.io.File;

public class LiteratureUtils {

    /**
     * 获取PDF本地地址路径
     *
     * @param literatureId 文献ID
     * @return 本地路径
     */
    public static String getLocalPDFPath(int literatureId) {
        // The path is the root download path, then a literal 4 and a separator, then the id and
        // ".pdf"; for id 12 with a "/" separator the tail is "4/12.pdf".
        return FileConstants.ROOT_DOWNLOAD_PATH + 4 + File.separator + literatureId + ".pdf";
    }

    /**
     * 开始下载文献PDF
     *
     * @param id   文献ID
     * @param item 文献
     */
    public static void downloadStart(int id, LiteratureBean item) {
        // The target path and the task key are both derived from id, not from item, so the caller
        // must pass the id that belongs to item.
        DownloaderTaskManager.getInstance().startDownload(item.getPdfLink()
                , getLocalPDFPath(id)
                , String.valueOf(id)
                , DownloaderTaskManager.ITEM_TYPE_LITERATURE
                , item);
    }


}
