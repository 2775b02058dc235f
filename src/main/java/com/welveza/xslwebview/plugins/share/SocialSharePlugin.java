/*
 * Bridges page calls into a share flow. A registerShare call parses its JSON params into an
 * XSLShareContent, stores it on the web view and reports success. A later doShare call reads that
 * stored content back and passes its title, content, url and picture url to the subclass's
 * doShare. The subclass reports the outcome through ShareResult, which becomes a true or false
 * default result for the same callback id. Any other function name is reported as not existing.
 */
package com.welveza.xslwebview.plugins.share;

import com.google.gson.Gson;
import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;

/**
 * @Description 社交分享插件
 */

public abstract class SocialSharePlugin extends XSLWebViewPlugin {
    public static final String DO_SHARE = "doShare";
    public static final String PLUGIN_NAME = "XSLSharePlugin";

    private static final String REGISTER_SHARE = "registerShare";

    public SocialSharePlugin(XSLWebViewInterface coreEngine) {
        super(coreEngine);
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void exec(final String callbackId, String function, String params) {
        switch (function) {
            case DO_SHARE:
                XSLShareContent xslShareContent = coreWebView.getXslShareContent();
                // callbackId is final so the anonymous ShareResult can still report on it whenever
                // the subclass calls back, which may be after exec has returned.
                doShare(xslShareContent.getTitle(), xslShareContent.getContent(), xslShareContent.getUrl(), xslShareContent.getPicUrl(), new ShareResult() {
                    @Override
                    public void onSuccess() {
                        reportDefaultResult(callbackId, true);
                    }

                    @Override
                    public void onFailed() {
                        reportDefaultResult(callbackId, false);
                    }
                });
                break;
            case REGISTER_SHARE:
                Gson gson = new Gson();
                coreWebView.setShareContent(gson.fromJson(params,XSLShareContent.class));
                reportDefaultResult(callbackId,true);
                break;

            default:
                reportFunctionNotExists(callbackId);
        }
    }

    public abstract void doShare(String title, String content, String url, String picUrl, ShareResult shareResult);

    public interface ShareResult {
        void onSuccess();

        void onFailed();
    }
}
