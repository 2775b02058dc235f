package com.welveza.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.welveza.statistics.models.SensorDataConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据分析管理-封装sensorDataApi
 * 1. SDK初始化 {@link #init(Context)}
 * 2. 上传收集的事件
 */
public class DataAnalysisManager {

	private Context mContext;
	private Handler mWorkHandler;
	private boolean isTrackAppStarted = false;

	public static DataAnalysisManager getInstance() {
		return DataAnalysisHolder.INSTANCE;
	}

	private DataAnalysisManager() {
		HandlerThread thread = new HandlerThread("sensor-data-tracker");
		thread.start();
		mWorkHandler = new Handler(thread.getLooper());
	}

	public void init(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		mContext = context;
	}

	public void initConfig(Context context, SensorDataConfig config) {
		if (config == null) {
			throw new IllegalArgumentException("config is null");
		}
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		if (TextUtils.isEmpty(config.getDebugMode())) {
			throw new IllegalArgumentException("debug mode is null");
		}
		mContext = context.getApplicationContext();
		SensorsDataAPI.DebugMode debugMode = null;
		switch (config.getDebugMode()) {
			case "debug_only":
				debugMode = SensorsDataAPI.DebugMode.DEBUG_ONLY;
				break;
			case "debug_and_track":
				debugMode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
				break;
			case "debug_off":
				debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
				break;
			default:
				break;
		}
		SensorsDataAPI.sharedInstance(context,
				config.getsAShareUrl(),
				debugMode);
	}

	/**
	 * 注册公共属性
	 *
	 * @param properties 属性
	 */
	public void registerSuperProperties(Map<String, Object> properties) {
		if (getAPI() != null) {
			try {
				getAPI().registerSuperProperties(map2Json(properties));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 收集app_start事件（只会收集一次）
	 */
	public synchronized void trackAppStart() {
		if (isTrackAppStarted) {
			return;
		}
		isTrackAppStarted = true;
		track("app_start");
	}

	/**
	 * 收集用户不同id（收集该用户的数据会映射到同一个用户id下面）
	 *
	 * @param identifyId 用户id
	 */
	public void identifyUser(String identifyId) {
		if (getAPI() != null) {
			try {
				getAPI().identify(identifyId);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 收集页面浏览事件
	 *
	 * @param nameAndValues 属性key-value
	 */
	public void trackPage(String... nameAndValues) {
		track("page_view", nameAndValues);
	}

	public void trackPage(Map<String, Object> properties) {
		track("page_view", properties);
	}

	/**
	 * 收集分享事件
	 *
	 * @param nameAndValues 属性 key-value
	 */
	public void trackShare(String... nameAndValues) {
		track("share", nameAndValues);
	}

	public void trackShareContent(String page, String shareContent, String channel, String result) {
		Map<String, Object> eventMap = new HashMap<>();
		eventMap.put("page", page);
		eventMap.put("share_content", shareContent);
		eventMap.put("channel", channel);
		eventMap.put("result", result);
		trackShare(eventMap);
	}

	public void trackShare(Map<String, Object> properties) {
		track("share", properties);
	}

	/**
	 * 收集点击事件
	 *
	 * @param nameAndValues 属性key-value
	 */
	public void trackClick(String... nameAndValues) {
		track("click", nameAndValues);
	}

	public void trackClickObjectId(String objectId){
		trackClick("object_id", objectId);
	}

	/**
	 * 收集自定义事件
	 *
	 * @param event      自定义名称
	 * @param properties 自定义属性
	 */
	public void track(final String event, final Map<String, Object> properties) {
		mWorkHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (getAPI() != null) {
						getAPI().track(event, map2Json(properties));
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 收集自定义事件
	 *
	 * @param event 自定义名称
	 * @param key   属性名与属性值交替排列
	 */
	public void track(final String event, String... key) {
		try {
			if (key == null || key.length % 2 != 0) {
				throw new IllegalArgumentException("Expected alternating event names and values");
			}
			String[] array = key.clone();
			final JSONObject jsonObject = new JSONObject();
			for (int i = 0; i < array.length; i += 2) {
				String name = array[i];
				String value = array[i + 1];
				if (name.length() == 0 || name.indexOf('\u0000') != -1
						|| value.indexOf('\u0000') != -1) {
					throw new IllegalArgumentException("Unexpected track arguments: " + name + ": "
							+ value);
				}
				try {
					// 默认val最长255个字符
					if (value.length() > 255) {
						value = value.substring(0, 255);
					}
					jsonObject.put(name, value);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			mWorkHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (getAPI() != null) {
							getAPI().track(event, jsonObject);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收集自定义事件
	 *
	 * @param event 自定义名称
	 * @param key   属性名与属性值交替排列
	 */
	public void track(final String event, Object... key) {
		try {
			if (key == null || key.length % 2 != 0) {
				throw new IllegalArgumentException("Expected alternating event names and values");
			}
			Object[] array = key.clone();
			final JSONObject jsonObject = new JSONObject();
			for (int i = 0; i < array.length; i += 2) {
				String name = (String) array[i];
				Object value = array[i + 1];
				if (name.length() == 0 || name.indexOf('\u0000') != -1) {
					throw new IllegalArgumentException("Unexpected track arguments: " + name + ": "
							+ value);
				}
				try {
					jsonObject.put(name, value);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			mWorkHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (getAPI() != null) {
							getAPI().track(event, jsonObject);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void track(final String event) {
		mWorkHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (getAPI() != null) {
						getAPI().track(event);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	private JSONObject map2Json(Map<String, Object> properties) {
		JSONObject jsonObject = new JSONObject();
		Iterator<String> iterator = properties.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				Object value = properties.get(key);
				// 默认val最长255个字符
				if (value != null && value instanceof String && ((String) value).length() > 255) {
					value = ((String) value).substring(0, 255);
				}
				jsonObject.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	private SensorsDataAPI getAPI() {
		return SensorsDataAPI.sharedInstance(mContext);
	}

	private static class DataAnalysisHolder {
		public static final DataAnalysisManager INSTANCE = new DataAnalysisManager();
	}
}
