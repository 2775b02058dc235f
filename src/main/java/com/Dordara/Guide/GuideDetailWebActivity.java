/*
 * Shows one guide chapter as decrypted local HTML in a WebView, beside a drawer holding the guide
 * catalogue. onCreate builds the views, reads a GuideDirVO from the launching intent and loads it
 * through changeWebViewData, which gets the rewritten HTML from WebPageDataUtil and splits off any
 * anchor. Picking a catalogue entry loads that chapter and closes the drawer, and the font control
 * runs a page script to resize text. The WebViewClient shows the progress dialog while a page
 * loads and jumps to the pending anchor when it finishes. Back closes an open drawer first and
 * finishes the activity only when the drawer is already closed.
 */
package com.Dordara.Guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Drarorel.R;
import com.AlvaTor.Dialog.ProgressDialog;
import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.MenuBaseActivity;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.ProductDetail.GuideCatalogDrawerFragment;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;
import com.obleren.epocket.features.search.view.SearchTabActivity;

public class GuideDetailWebActivity extends MenuBaseActivity implements GuideCatalogDrawerFragment.GuideCatalogDrawerItemClickListener, ContentDisplayAction.OnContentDisplayActionEventListener {

    // 数据相关
    private Intent homeIntent = null;
    private WebView webView;
    private Context mcontext;
    private GuideDirVO guideDir;
    /**
     * Set by changeWebViewData and read in onPageFinished, so it always belongs to the chapter
     * most recently requested.
     */
    private String anchorPoint = null;// 用于记录相关锚点
    private ProgressDialog spd = null;

    /**
     * Supplies the decrypted HTML, its mime type and encoding, and the anchor script.
     */
    private WebPageDataUtil webPageUtil = new WebPageDataUtil();

    private GuideCatalogDrawerFragment catalogFragment = null;

    // 控件相关
    private DrawerLayout drawerLayout;
    private RelativeLayout drawerFragmentLayout;
    private ContentDisplayAction contentDisplayAction = null;
    private ImageView returnToUp;

    /**
     * initView runs before the bundle check, so the views exist even when the activity finishes at
     * once for a missing bundle. With a bundle but no GuideDirVO, the catalogue drawer is still
     * added but no page is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        spd = new ProgressDialog(this);
        homeIntent = getIntent();
        String intentSource = homeIntent.getStringExtra("IntentSource");
        initView(intentSource);
        Bundle bundle = homeIntent.getBundleExtra("GuideDirVOBundle");
        if (bundle == null) {
            finish();
        } else {
            guideDir = (GuideDirVO) bundle.getSerializable("GuideDirVO");
            initFragments();
            if (guideDir != null) {
                changeWebViewData(guideDir);
            }
        }

    }

    /**
     * Relies on leftButton, rightButton and mainlayout from MenuBaseActivity; the back arrow goes
     * through FinishActivity and the right button opens the font-size popup.
     */
    private void initView(String intentSource) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.menu_font_btn);
        contentDisplayAction = new ContentDisplayAction(mcontext);
        contentDisplayAction.setmContentDisplayActionListener(this);
        View mainView = LayoutInflater.from(mcontext).inflate(
                R.layout.guide_detail_web_main, null);
        mainlayout.addView(mainView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        drawerLayout = (DrawerLayout) mainView.findViewById(R.id.guide_detail_web_main_layout);
        drawerFragmentLayout = (RelativeLayout) findViewById(R.id.guide_detail_web_main_drawer_layout);
        ImageButton catalogDirButton = (ImageButton)findViewById(R.id.dir);
        catalogDirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only opens the drawer; closing it is left to a catalogue pick, back,
                // or the drawer itself.
                if (!drawerLayout.isDrawerOpen(drawerFragmentLayout)) {
                    drawerLayout.openDrawer(drawerFragmentLayout);
                }
            }
        });

        webView = (WebView) mainView
                .findViewById(R.id.column_detail_list_main_web_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8"); //设置编码
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先加载缓存中的web页面，这样不占用网络
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        returnToUp = (ImageView) findViewById(R.id.guide_detail_web_main_returnup);
        // returnToUp is shown and given focus only when IntentSource equals SearchTabActivity's
        // simple class name; any other or missing source hides it.
        if (intentSource != null && intentSource.equals(SearchTabActivity.class.getSimpleName())) {
            returnToUp.setVisibility(View.VISIBLE);
            returnToUp.findFocus();
            returnToUp.requestFocus();
        } else {
            returnToUp.setVisibility(View.GONE);
        }

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinishActivity();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EpStatisticsUtility.onEvent(mcontext, "指南内容页", "字体控制栏");
                contentDisplayAction.show(v);
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The anchor is requested only once the page has finished loading. anchorPoint
                // is cleared for each chapter and set only when its path has exactly one "#".
                if (anchorPoint != null) {
                    webPageUtil.requestAnchorPoint(view, anchorPoint);
                }

                // Reapplied after every load, including chapter switches and the error page,
                // before the progress dialog is dismissed.
                contentDisplayAction.setCurrentContentDisplaySize();
                spd.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                spd.show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with the bundled asset error page.
                view.loadUrl("file:///android_asset/error.html");
            }
        });
    }

    /**
     * Records the chapter, shows its name and loads it. Example: "a/b.html#s2" splits into two
     * parts, so "a/b.html" is loaded and "s2" becomes the anchor; "a/b.html" or "x#y#z" load the
     * whole string with no anchor. A null content URL changes only the title.
     */
    private void changeWebViewData(GuideDirVO guideDir) {
        if (guideDir != null) {
            this.guideDir = guideDir;
            top_textview.setText(guideDir.getDirName());
            String pathUrl = guideDir.getContentUrlByWares();
            if (pathUrl != null) {
                anchorPoint = null;
                String[] pathUrls = pathUrl.split("#");
                if (pathUrls.length == 2) {
                    pathUrl = pathUrls[0];
                    anchorPoint = pathUrls[1];
                }
                webView.loadDataWithBaseURL(null, webPageUtil.getEncryptUrlContent(mcontext, 6, pathUrl, guideDir.getGuideID()), webPageUtil.mimeType, webPageUtil.encoding, null);
            }
        }
    }

    /**
     * Adds the catalogue fragment to the drawer container with its header hidden and this activity
     * as its click listener.
     */
    private void initFragments() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        catalogFragment = new GuideCatalogDrawerFragment();
        catalogFragment.setHeaderViewShow(false);
        catalogFragment.setOnCatalogItemClickListener(this);
        transaction.add(R.id.guide_detail_web_main_drawer_layout, catalogFragment);
        transaction.commit();
    }

    @Override
    public void onCatalogItemClick(GuideDirVO guideDir) {
        // A null entry is ignored and leaves the drawer open.
        if (guideDir != null) {
            changeWebViewData(guideDir);
            drawerLayout.closeDrawer(drawerFragmentLayout);
        }
    }

    @Override
    public void onTextSizeToggleBtnChanged(int textSizeStyle) {
        if (webView != null) {
            // Calls the page's ChangeSize function with the chosen style, so 2 becomes
            // javascript:ChangeSize(2); this relies on the loaded page defining that function.
            webView.loadUrl("javascript:ChangeSize(" + textSizeStyle + ")");
        }
    }

    /**
     * An open drawer is closed instead of leaving; otherwise the launching intent is returned with
     * RESULT_OK before finishing and playing the exit transition.
     */
    private void FinishActivity() {
        if (drawerLayout.isDrawerOpen(drawerFragmentLayout)) {
            drawerLayout.closeDrawer(drawerFragmentLayout);
        } else {
            setResult(RESULT_OK, homeIntent);
            finish();
            TransitionUtility.LeftPushInTrans(this);
        }
    }

    /**
     * Only the first event of a back press reaches FinishActivity, so holding the key does not
     * close several screens. super is not called, and false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            FinishActivity();
        }
        return false;
    }


}
