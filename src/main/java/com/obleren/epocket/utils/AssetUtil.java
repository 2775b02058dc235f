package com.obleren.epocket.utils;

import android.content.Context;
import android.os.Environment;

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

    /** The recordings' folder: the circle names an audio comment by what follows it ("welveza/" + 11). */
    private static final String AUDIO_DIR = "welveza/au";

    /**
     * A new path for an audio recording, "&lt;...&gt;/welveza/au/&lt;millis&gt;.spx"; the folder is
     * created. It is on the SD card, or in the app's files dir when there is none.
     */
    public static String createNewAudioFilePath(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), AUDIO_DIR);
        if (!AppUtils.externalMemoryAvailable() || (!dir.exists() && !dir.mkdirs())) {
            dir = new File(context.getFilesDir(), AUDIO_DIR);
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".spx").getAbsolutePath();
    }
}
