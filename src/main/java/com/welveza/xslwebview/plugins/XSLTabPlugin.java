/*
 * Reads a "show" flag from params and routes the red-dot and tab-bar toggles to subclass hooks,
 * reporting unknown function names to the page.
 */
package com.welveza.xslwebview.plugins;

import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class XSLTabPlugin extends XSLWebViewPlugin {
    private static final String NAME = "XSLTabBarPlugin";

    public static final String FUNCTION_TOGGLE_TAB_RED_DOT = "toggleTabRedDot";
    public static final String FUNCTION_TOGGLE_TAB_BAR = "toggleTabBar";


    public XSLTabPlugin(XSLWebViewInterface engine) {
        super(engine);
    }

    @Override
    @Deprecated
    public String getPluginName() {
        return NAME;
    }

    @Override
    public void exec(String callbackId, String function, String params) {
        // If params fail to parse, the error is reported but dispatch still runs with true; parsed
        // params without "show" give false.
        boolean isVisible = true;
        try {
            JSONObject object = new JSONObject(params);
            isVisible = object.optBoolean("show");
        } catch (JSONException e) {
            reportParamsError(callbackId);
            e.printStackTrace();
        }
        switch (function) {
            case FUNCTION_TOGGLE_TAB_RED_DOT:
                toggleTabRedDot(isVisible);
                break;
            case FUNCTION_TOGGLE_TAB_BAR:
                toggleTabBar(isVisible);
                break;
            default:
                reportFunctionNotExists(callbackId);
                break;
        }
    }

    public abstract void toggleTabRedDot(boolean isVisible);

    public abstract void toggleTabBar(boolean isVisible);
}
