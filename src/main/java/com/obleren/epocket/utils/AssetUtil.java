package com.obleren.epocket.utils;

import android.content.Context;

import com.obleren.epocket.constants.FileConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helpers for bundled files and recorded media.
 */
public class AssetUtil {

    private AssetUtil() {
    }

    /**
     * Opens the zip stream and moves it to the start of its first file (e.g. the database in
     * a bundled db archive); null when the archive holds no file.
     */
    public static ZipInputStream getFileFromZip(InputStream zipFileStream) throws IOException {
        ZipInputStream zis = new ZipInputStream(zipFileStream);
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            if (!entry.isDirectory()) {
                return zis;
            }
        }
        return null;
    }

    /**
     * A new path for an audio recording, "&lt;audio folder&gt;/&lt;millis&gt;.spx"; the folder is
     * created. The audio folder is on the SD card, or the app's files dir when there is none.
     */
    public static String createNewAudioFilePath(Context context) {
        File dir = new File(FileConstants.ROOT_AUDIO_PATH);
        if (!AppUtils.externalMemoryAvailable() || (!dir.exists() && !dir.mkdirs())) {
            dir = new File(context.getFilesDir(), "audio");
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".spx").getAbsolutePath();
    }
}
