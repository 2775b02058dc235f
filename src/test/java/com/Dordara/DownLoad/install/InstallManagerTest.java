/*
 * Checks the unzip queue of InstallManager, a singleton whose callback is shared state for every
 * task. With no callback set, queuing a task throws WelvezaError. With one set, a small archive
 * written to the cache folder is queued, reported as in the queue by its URL, and unpacked into
 * its own folder. Success is reported through onFinishTaskOnUIThread with the task's URL.
 */
package com.Dordara.DownLoad.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.AlvaTor.exception.WelvezaError;
import com.Drarorel.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The old unzip pipeline: a queued archive is unpacked next to itself and reported done. */
public class InstallManagerTest extends AppTest {

    @Test
    public void unzipTaskNeedsACallbackAndUnpacksNextToTheArchive() throws Exception {
        InstallManager install = InstallManager.getInstance();
        // Clearing the callback sets up the refusal checked next; a callback is set again before
        // the real task is queued.
        install.setUnzipFileCallBack(null);
        try {
            install.addUnZipTask(RuntimeEnvironment.getApplication(), "http://x/a.zip", "/nowhere/a.zip");
            fail("a task without a callback");
        } catch (WelvezaError expected) {
            // the pipeline refuses it
        }

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "install");
        dir.mkdirs();
        File zip = new File(dir, "guide.zip");
        // try-with-resources closes the stream and finishes the archive before it is queued.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("guide/1.html"));
            out.write("<p>第一章</p>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // A one-element array lets the anonymous callback record a result while the local variable
        // itself stays final.
        final String[] done = new String[1];
        install.setUnzipFileCallBack(new ServiceUnZIPFileCallback() {
            @Override
            public void onFinishTaskOnUIThread(String url, String filePath) {
                done[0] = url;
            }

            @Override
            public void onLoadingTaskOnUIThread(String url, int process) {
            }

            @Override
            public void onFailureTaskOnUIThread(String url, String strMsg) {
                // A failure writes a prefixed message, so the equality check below fails and shows
                // the reason instead of timing out.
                done[0] = "failed: " + strMsg;
            }

            @Override
            public void onWaitingOnUIThread(String url) {
            }
        });
        install.addUnZipTask(RuntimeEnvironment.getApplication(), "http://x/guide.zip", zip.getPath());
        // The task is checked right after it is queued, while it is still listed under its URL.
        assertTrue(install.isContainUnZipTaskByUrl("http://x/guide.zip"));
        waitUntil("the unpacked archive", () -> done[0] != null);
        assertEquals("http://x/guide.zip", done[0]);
        // The entry's own path, "guide/1.html", is recreated inside the archive's folder.
        assertEquals("<p>第一章</p>", new String(Files.readAllBytes(new File(dir, "guide/1.html").toPath()), StandardCharsets.UTF_8));
    }
}
