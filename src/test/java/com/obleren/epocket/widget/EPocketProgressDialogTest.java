package com.obleren.epocket.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.Dordara.literature.LiteratureDetailActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.literature.LiteratureUtils;
import com.obleren.epocket.network.download.DownloadService;
import com.artifex.mupdfdemo.MuPDFActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The shared progress dialog where the program shows it: literature's full-text download
 * keeps it up until the PDF is there, then the reader opens.
 */
public class EPocketProgressDialogTest extends AppTest {

    @Test
    public void theDialogStaysUpWhileTheFullTextDownloads() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadService.onWifi();
        DownloadService.bind();
        new File(LiteratureUtils.getLocalPDFPath(20017)).delete();  // (the download folder lasts the JVM)
        logIn();
        LiteratureDetailActivity detail = Robolectric.buildActivity(LiteratureDetailActivity.class,
                LiteratureDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), 20017, "首页")).setup().get();
        TextView download = detail.findViewById(R.id.tv_button);
        waitUntil("the full-text download button", () -> download.getText().toString()
                .equals(detail.getString(R.string.download_literature)));  // (the button shows before the detail)

        download.performClick();
        // shown at once; the download's callbacks wait on the main looper, which has not run since
        detail.getSupportFragmentManager().executePendingTransactions();
        EPocketProgressDialog dialog = (EPocketProgressDialog) detail.getSupportFragmentManager()
                .findFragmentByTag(EPocketProgressDialog.class.getName());
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        waitUntil("the reader", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(requested("GET", "/files/literature/20017.pdf", "-> 200"));
        idleFor(50);
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}
