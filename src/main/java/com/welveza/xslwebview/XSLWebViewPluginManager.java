/*
 * Keeps a map from plugin name to plugin. The constructor fills it with three built-in plugins,
 * and enablePlugins can add more later. exec sends each bridge call to the plugin registered under
 * the service name, and unknown names get an error callback instead. destroy calls destroy on
 * every cached plugin and then drops the map, so it must be the last call made on the manager.
 */
package com.welveza.xslwebview;

import com.welveza.xslwebview.exception.ExceptionHandler;
import com.welveza.xslwebview.plugins.AudioPlugin;
import com.welveza.xslwebview.plugins.NetworkPlugin;
import com.welveza.xslwebview.plugins.UserSystemPlugin;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 插件的管理者,可以管理所有的插件,注册到pluginCache中
 *
 */
class XSLWebViewPluginManager implements Serializable {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 插件缓存池
	 */
	private HashMap<String,XSLWebViewPlugin> pluginCache;

	/**
	 * 引擎接口
	 */
	private XSLWebViewInterface engine;
	
	/**
	 * 构造函数
	 */
	/*pkg*/XSLWebViewPluginManager(XSLWebViewInterface engine) {
		
		pluginCache = new HashMap<String, XSLWebViewPlugin>();
		this.engine = engine;
		// Built-in plugins are added before any enablePlugins call, so a custom plugin that uses a
		// built-in name replaces it.
		enableDefaultPlugins();
	}
	
	/**
	 * 创建默认的插件
	 */
	private void enableDefaultPlugins() {
		
		//AudioPlugin
		AudioPlugin audioPlugin = new AudioPlugin(engine);
		pluginCache.put(audioPlugin.getPluginName(), audioPlugin);
	
        //user system
        UserSystemPlugin userSystemPlugin = new UserSystemPlugin(engine);
        pluginCache.put(userSystemPlugin.getPluginName(), userSystemPlugin);

		//network plugin
		NetworkPlugin networkPlugin = new NetworkPlugin(engine);
		pluginCache.put(networkPlugin.getPluginName(), networkPlugin);
	}

	/**
	 * 加入其它插件
     * @param plugins 需要扩展的插件列表
     */
	/*pkg*/void enablePlugins(List<XSLWebViewPlugin> plugins) {
		if (plugins != null) {
			for (XSLWebViewPlugin item : plugins) {
				// HashMap.put overwrites an existing key, so when two plugins in the list share a
				// name, the later one wins.
				pluginCache.put(item.getPluginName(), item);
			}
		}
	}

	/**
	 * 启动插件
	 * @param serviceName  插件名称
	 * @param functionName 方法名
	 * @param paramsJson 方法的参数
	 * @param callbackId Js回调ID
	 */
	/*pkg*/void exec(final String serviceName, String functionName, String paramsJson, String callbackId) {
		
		if (pluginCache.containsKey(serviceName)) {
			
			XSLWebViewPlugin plugin = pluginCache.get(serviceName);
			plugin.exec(callbackId, functionName, paramsJson);
			
		} else {
			
			// Code 510 means no plugin is registered under serviceName. Plugins themselves report
			// 520 or 530.
			ExceptionHandler.getInstance().invokeErrorCallBack(engine, callbackId, 
					510, "模块不存在");
		}
	}
	
	/**
	 * 销毁
	 */
	/*pkg*/void destroy() {
		
		for (XSLWebViewPlugin value : pluginCache.values())
			value.destroy();
		
		pluginCache = null;
	}
}
