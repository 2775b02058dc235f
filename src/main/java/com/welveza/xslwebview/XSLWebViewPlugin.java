/*
 * Base class for plugins. The manager finds a plugin by getPluginName and calls exec with a
 * callbackId, a function name and the raw JSON parameters. Subclasses answer through the engine:
 * reportDefaultResult sends a success flag with no data, and the two report helpers send error
 * callbacks through ExceptionHandler. The constructor reads the view and activity from the engine,
 * so the engine must already hold them.
 */
package com.welveza.xslwebview;

import android.app.Activity;

import com.welveza.xslwebview.exception.ExceptionHandler;
import com.welveza.xslwebview.view.XSLWebView;

/**
 * 所有Plugin都继承自此抽象类
 */
public abstract class XSLWebViewPlugin {

	/**
	 * 引擎接口
	 */
    public XSLWebViewInterface engine;
    
    public XSLWebView coreWebView;
    
    /**
     * Activity
     */
    public Activity activity;

    /**
     * 构造函数
     * @param engine：引擎接口
     */
    public XSLWebViewPlugin(XSLWebViewInterface engine) {
    	
        this.engine = engine;
        // The cast needs getXSLWebView to return an XSLWebView. The engine assigns that view
        // before it builds the manager, so plugins created there get a non-null view.
        this.coreWebView = (XSLWebView)engine.getXSLWebView();
        this.activity = this.engine.getActivity();
    }

    /**
     * 获得插件的名称
     * @return 插件的名称
     * */
    public abstract String getPluginName();
    
    /**
     * 调用js端启动plugin
     * @param callbackId   js端回调ID
     * @param functionName plugin的function
     * @param paramsJson   参数json
     */
    public abstract void exec(String callbackId, String functionName, String paramsJson);
    
    /**
     * 回调方法不存在
     * @param callbackId
     */
    protected void reportFunctionNotExists(String callbackId) {
    	
    	// Code 520 means the service exists but the function name is not one it handles.
    	ExceptionHandler.getInstance().invokeErrorCallBack(engine, callbackId,
    			520 ,"方法不存在");
	}
    
    /**
     * 回调方法参数解析错误
     * @param callbackId
     */
    protected void reportParamsError(String callbackId) {
    	
    	// Code 530 means the function exists but its JSON parameters could not be read.
    	ExceptionHandler.getInstance().invokeErrorCallBack(engine, callbackId,
    			530 ,"未能正确解析方法参数");
	}
    
    /**
     * 释放plugin
     */
    public void destroy(){

    	coreWebView.destroy();
        coreWebView = null;
    	activity = null;
        engine = null;
    }

    /**
     * 回调默认结果（无结果数据）
     * @param callbackId
     */
    public void reportDefaultResult(String callbackId, boolean isOk) {

    	// The engine quotes String.valueOf(null), so the page receives the four-character string
    	// "null", not a JavaScript null.
    	engine.invokeJsCallback(callbackId, isOk, null);
    }
}
