/*
 * A full-screen web page screen. onCreate gets an engine for this activity from XSLWebViewEngine,
 * registers image, video, navigation and share plugins, shows the engine's view and loads the url
 * extra. The navigation plugin is subclassed so a page can close this screen or open another
 * instance of it with a new url. The share plugin hands its data to SocialShareUtil and reports
 * the result back. The lifecycle callbacks tell the engine about visibility and destroy it
 * together with the activity.
 */
package com.welveza.xslwebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.Dordara.share.SocialShareUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welveza.xslwebview.plugins.XSLImagePlugin;
import com.welveza.xslwebview.plugins.XSLNavigationPlugin;
import com.welveza.xslwebview.plugins.XSLVideoPlugin;
import com.welveza.xslwebview.plugins.share.SocialSharePlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通用网页界面：用 XSLWebView 打开 "url"，带图片、视频、导航和分享插件
 */
public class CommonWebViewActivity extends Activity {

    public static final String INTENT_URL = "url";

    /**
     * Created in onCreate; the later lifecycle methods all assume it is set.
     */
    private XSLWebViewInterface engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = XSLWebViewEngine.create(this);

        List<XSLWebViewPlugin> plugins = new ArrayList<>();
        plugins.add(new XSLImagePlugin(engine));
        plugins.add(new XSLVideoPlugin(engine));
        // An anonymous subclass that supplies the navigation actions that need this activity.
        plugins.add(new XSLNavigationPlugin(engine) {
            @Override
            public void closeCurrentWebView() {
                finish();
            }

            /**
             * 在新界面中打开 params 的 "url"
             */
            @Override
            public void openNewWebView(String callbackId, String params) {
                String url = null;
                try {
                    // optString with a null fallback gives null when params has no url, and
                    // malformed JSON also leaves url null.
                    url = new JSONObject(params).optString("url", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    // When no url could be read, the callback gets false and no screen opens.
                    reportDefaultResult(callbackId, false);
                    return;
                }
                // Each call stacks a new instance of this activity, with the url in INTENT_URL.
                Intent intent = new Intent(CommonWebViewActivity.this, CommonWebViewActivity.class);
                intent.putExtra(INTENT_URL, url);
                startActivity(intent);
                // Success is reported as soon as the new screen is started, not when its page
                // loads.
                reportDefaultResult(callbackId, true);
            }
        });
        plugins.add(new SocialSharePlugin(engine) {
            @Override
            public void doShare(String title, String content, String url, String picUrl, final ShareResult shareResult) {
                // Passes the page's share data to SocialShareUtil and maps its three outcomes onto
                // the plugin's two results.
                new SocialShareUtil(CommonWebViewActivity.this).shareApp(title, content, url, picUrl,
                        new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA shareMedia) {
                                shareResult.onSuccess();
                            }

                            @Override
                            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                shareResult.onFailed();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA shareMedia) {
                                // A cancelled share is reported to the page as a failure, just
                                // like an error.
                                shareResult.onFailed();
                            }
                        });
            }
        });
        // All plugins are registered before the view is attached and the first url loads.
        engine.enablePlugins(plugins);

        setContentView(engine.getXSLWebView());

        String url = getIntent().getStringExtra(INTENT_URL);
        // Without a url extra the page stays empty.
        if (!TextUtils.isEmpty(url)) {
            engine.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is reported on each resume and pause, as true and false.
        engine.notifyVisibilityChanged(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        engine.notifyVisibilityChanged(false);
    }

    @Override
    public void onBackPressed() {
        // 网页可后退时后退，否则关闭界面
        engine.goBack();
    }

    @Override
    protected void onDestroy() {
        // The engine is destroyed before the superclass call.
        engine.destroy();
        super.onDestroy();
    }
}
