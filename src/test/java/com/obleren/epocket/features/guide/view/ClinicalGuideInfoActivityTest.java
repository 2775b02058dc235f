/*
 * Tests a clinical guide's detail screen: a picture in its summary opens the zoomable viewer, the
 * more menu's correction entry opens feedback, and its first keyword lists the guides tagged with
 * it. A second test registers disk space, binds the download service and logs in, then downloads a
 * PDF guide and an EPUB guide through downloadGuide; the PDF opens in the PDF activity, also with
 * no network, and the EPUB in the e-book reader. Each step waits for the screen or request it
 * depends on before going on.
 */
package com.obleren.epocket.features.guide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.ProductDetail.ImageShowActivity;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.more.FeedBackActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.galvirio.EpubDetailActivity;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.keywords.KeyWordSearchActivity;
import com.obleren.epocket.network.download.DownloadService;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * An image of a rich-text summary opens in the zoomable viewer; more → correct; the guides of a guide's keyword;
 * a downloaded PDF guide opens in the PDF viewer (stand-in), offline too, an EPUB guide in the e-book reader.
 */
public class ClinicalGuideInfoActivityTest extends AppTest {

    @Test
    public void summaryImageOpensTheViewerMoreCorrectsAndAKeywordListsItsGuides() {
        ClinicalGuideInfoActivity info = Robolectric.buildActivity(ClinicalGuideInfoActivity.class,
                ClinicalGuideInfoActivity.getStartIntent(RuntimeEnvironment.getApplication(), 5001, "指南列表页")).setup().get();
        ViewGroup summary = info.findViewById(R.id.clinicalGuideSummary).findViewById(R.id.panel_common_area);
        ViewGroup keywords = info.findViewById(R.id.layout_entry_word);
        // The picture appears only once the summary content has loaded, so picture returns null
        // until then.
        waitUntil("the summary's picture", () -> picture(summary) != null);
        picture(summary).performClick();
        ImageShowActivity viewer = next(info, ImageShowActivity.class);
        ImageView picture = viewer.findViewById(R.id.scale_image_show);
        // The drawable becomes a BitmapDrawable once the image has loaded into the viewer.
        waitUntil("the picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        assertTrue(requested("GET", "/images/guide/5001-1.png"));
        viewer.findViewById(R.id.iv_close).performClick();
        // The close icon must finish the viewer.
        assertTrue(viewer.isFinishing());

        // more → correct: the feedback screen
        shadowOf(info).clickMenuItem(R.id.action_more);
        // The more item shows a popup, and the correction entry is inside that popup's content
        // view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.error).performClick();
        next(info, FeedBackActivity.class);

        waitUntil("the keywords", () -> keywords.getChildCount() > 0);
        TextView keyword = (TextView) keywords.getChildAt(0);
        // Guide 5001's first keyword must be exactly this text.
        assertEquals("心力衰竭", keyword.getText().toString());
        keyword.performClick();
        KeyWordSearchActivity search = next(info, KeyWordSearchActivity.class);
        // A one-element array lets the lambda hand back the list it finds, since a local captured
        // by a lambda must be effectively final.
        ListView[] guides = new ListView[1];
        waitUntil("the keyword's guides", () -> {
            // The list sits in a fragment whose view may not exist yet, so the fragments are
            // searched again on every check.
            for (Fragment f : search.getSupportFragmentManager().getFragments()) {
                if (f instanceof GuideListByKeyWordFragment && f.getView() != null) {
                    guides[0] = f.getView().findViewById(R.id.listView);
                }
            }
            // Only a count above the header and footer views shows that there is a real guide row.
            return guides[0] != null && guides[0].getAdapter() != null && guides[0].getAdapter().getCount() > guides[0].getHeaderViewsCount() + guides[0].getFooterViewsCount();
        });
        // The tag search must be paged, so pageIndex has to be part of the request.
        assertTrue(requested("GET", "/search/tag/guide", "pageIndex"));
        int first = guides[0].getHeaderViewsCount();
        // Passing the row's view with the first data position mimics a tap on the first guide.
        guides[0].performItemClick(guides[0].getAdapter().getView(first, null, guides[0]), first, 0);
        TextView name = next(search, ClinicalGuideInfoActivity.class).findViewById(R.id.tv_guide_name);
        waitUntil("the chosen guide", () -> name.getText().length() > 0);
    }

    @Test
    public void downloadedPdfAndEpubGuidesOpenInTheirViewers() {
        // Free space registered on the download path lets the downloads start.
        ShadowStatFs.registerStats(InitDataUtil.getDownLoadBasePath(), 100000, 100000, 100000);
        DownloadService.bind();
        logIn();
        // guide 5008 is a PDF: the viewer gets the unpacked file
        ClinicalGuideInfoActivity pdfGuide = downloadGuide(5008);
        // downloadGuide returns only after something was started, so the next started activity is
        // the viewer.
        Intent viewer = shadowOf(pdfGuide).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(GuideUtils.getPdfPath(5008), viewer.getData().getPath());
        // The viewer's data path is the unpacked PDF's path, and that file must not be empty.
        assertTrue(new File(GuideUtils.getPdfPath(5008)).length() > 0);
        // offline, a tap still opens the downloaded file
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is saved and then cleared to go offline; it is put back afterwards so
        // that later steps have a network.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A second tap on the download bar must open the downloaded file with no network.
        pdfGuide.findViewById(R.id.progressbar_download).performClick();
        assertEquals(MuPDFActivity.class.getName(), shadowOf(pdfGuide).getNextStartedActivity().getComponent().getClassName());
        shadowOf(cm).setActiveNetworkInfo(online);

        // guide 5009 is an EPUB: the reader shows its first chapter
        EpubDetailActivity reader = next(downloadGuide(5009), EpubDetailActivity.class);
        TextView chapter = reader.findViewById(R.id.tv_chapter_name);
        waitUntil("the first chapter", () -> chapter.getText().length() > 0);
        assertEquals("前言", chapter.getText().toString());
    }

    /** Opens the guide's detail and taps its download bar; returns once the downloaded guide has opened something. */
    private static ClinicalGuideInfoActivity downloadGuide(int id) {
        ClinicalGuideInfoActivity info = Robolectric.buildActivity(ClinicalGuideInfoActivity.class,
                ClinicalGuideInfoActivity.getStartIntent(RuntimeEnvironment.getApplication(), id, "指南列表页")).setup().get();
        TextView name = info.findViewById(R.id.tv_guide_name);
        // The download bar is tapped only after the guide's detail has loaded.
        waitUntil("the guide's detail", () -> name.getText().length() > 0);
        info.findViewById(R.id.progressbar_download).performClick();
        // FileDownloader's messages are delayed posts: the main looper's clock runs as well
        waitUntil("the downloaded guide " + id, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // peek leaves the started intent in place, so the caller can still take it with
            // getNextStartedActivity or next.
            return shadowOf(info).peekNextStartedActivity() != null;
        });
        // The file request carries the guide id in its path.
        assertTrue(requested("GET", "/guide/" + id + "/guideFile"));
        return info;
    }

    /**
     * Returns the first ImageView among the summary's direct children, or null if there is none.
     */
    private static ImageView picture(ViewGroup summary) {
        for (int i = 0; i < summary.getChildCount(); i++) {
            if (summary.getChildAt(i) instanceof ImageView) {
                return (ImageView) summary.getChildAt(i);
            }
        }
        return null;
    }
}
