/*
 * Routes page navigation calls by function name onto the hosting web view's history and title bar.
 * goBack steps back when it can and replies with whether more history remains. The button setters
 * bind title-bar views to page JavaScript function names that run on click. Opening, closing and
 * custom actions are left to subclasses, with action a no-op by default. Unknown function names do
 * nothing and send no reply.
 */
package com.welveza.xslwebview.plugins;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welveza.xslwebview.R;
import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;
import com.welveza.xslwebview.beans.TitleRightButton;
import com.welveza.xslwebview.view.XSLWebView;

import java.util.List;

public abstract class XSLNavigationPlugin extends XSLWebViewPlugin {

    private static final String NAME = "XSLNavigationPlugin";

    public XSLNavigationPlugin(XSLWebViewInterface engine) {
        super(engine);
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public void exec(String callbackId, String function, String params) {
        switch (function) {
            case "goBack":
                // The reply reflects state after the step: with one earlier page, going back
                // leaves canGoBack false.
                if (engine.canGoBack()) {
                    engine.goBack();
                }
                JSONObject object = new JSONObject();
                object.put("canGoBack", engine.canGoBack());
                engine.invokeJsCallback(callbackId, true, object.toString());
                break;

            case "newWeb":
                openNewWebView(callbackId, params);
                break;
            case "setLeftButton":
                setLeftButton(callbackId, params);
                break;
            case "setRightButtons":
                setRightButtons(params);
                break;
            case "close":
                closeCurrentWebView();
                break;
            case "action":
                action(callbackId, params);
                break;
            case "hidePrograssBar":
                // INVISIBLE hides the bar but keeps its layout space; the function name is matched
                // as spelled.
                coreWebView.findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Default does nothing and sends no reply; subclasses override it to handle custom actions.
     */
    public void action(String callbackId, String params) {
    }

    public void setRightButtons(String params) {
        // The theme switches before parsing, so it changes even when the buttons list turns out
        // empty.
        coreWebView.setTitleBarRightTheme(XSLWebView.THEME_RIGHT_BUTTON);
        TextView rightButton = coreWebView.findViewById(R.id.back_title_right_text);
        TextView rightLeftButton = coreWebView.findViewById(R.id.back_title_right_left_text);
        // The first button fills the rightmost text and the second the one left of it; any further
        // buttons are ignored.
        final List<TitleRightButton> buttons = JSONObject.parseArray(JSONObject.parseObject(params).getString("buttons"), TitleRightButton.class);
        if (buttons == null || buttons.size() == 0) {
            return;
        }
        rightButton.setText(buttons.get(0).getTitle());
        try {
            // A missing or unparsable color leaves the text color unchanged.
            rightButton.setTextColor(Color.parseColor(buttons.get(0).getTitleColor()));
        } catch (Exception e) {
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking calls the page function named by the button's click field, with an
                // empty argument.
                engine.callJsMethod(buttons.get(0).getClick(), "");
            }
        });

        if (buttons.size() > 1) {
            rightLeftButton.setText(buttons.get(1).getTitle());
            try {
                rightLeftButton.setTextColor(Color.parseColor(buttons.get(1).getTitleColor()));
            } catch (Exception e) {
            }
            rightLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    engine.callJsMethod(buttons.get(1).getClick(), "");
                }
            });
        }
    }

    /**
     * Binds the back area to the page function named in "click" and picks its icon from
     * "imageTag"; any tag other than "close" or "back" leaves the icon unchanged.
     */
    public void setLeftButton(final String callbackId, String params) {
        JSONObject object = JSONObject.parseObject(params);
        final String JSFunctionName = object.getString("click");
        LinearLayout backButton = coreWebView.findViewById(R.id.back_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                object.put("click", JSFunctionName);
                engine.callJsMethod(JSFunctionName, "");
            }
        });
        ImageView backImage = coreWebView.findViewById(R.id.back_title_left_img);
        String tag = object.getString("imageTag");
        if ("close".equals(tag)) {
            backImage.setImageResource(R.drawable.common_cancel);
        } else if ("back".equals(tag)) {
            backImage.setImageResource(R.drawable.common_back_icon);
        }
    }

    public abstract void closeCurrentWebView();

    public abstract void openNewWebView(String callbackId, String params);

}
