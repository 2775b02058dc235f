/*
 * Collects analytics events as key-value maps, adds device, app, network and time fields,
 * URL-encodes each map to a string and pushes it into a subject. That subject groups the strings
 * into batches of up to 30 seconds or 100 items and writes each batch to a local store on an IO
 * thread. A separate 30-second timer reads all cached events and posts them as JSON to the
 * statistics URL only while on Wi-Fi. It deletes them from the store only when the post succeeds.
 * getTracker creates one shared instance lazily.
 */
package com.welveza.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.welveza.statistics.dao.TrackEventDao;
import com.welveza.statistics.models.Event;
import com.welveza.statistics.tools.HttpUtils;
import com.welveza.statistics.tools.Utils;
import com.obleren.base.utils.ChannelUtil;
import com.obleren.base.utils.DeviceUuidFactory;
import com.obleren.base.utils.NetworkUtil;
import com.obleren.base.utils.PackageUtil;
import com.obleren.base.utils.PropertyUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class Tracker {

	private static final String TAG = "Tracker";
	/**
	 * Default session length in seconds; setSessionTimeout turns it into 1800 * 1000 = 1,800,000
	 * ms.
	 */
	private static final int piwikDefaultSessionTimeout = 1800;
	/**
	 * Starting capacity for each event map; beforeTracking adds 14 common fields to the three or
	 * four that each track method puts in.
	 */
	private static final int piwikQueryDefaultCapacity = 25;
	private Context context;
	/**
	 * Static, so the language read from the default locale on first use is kept for the whole
	 * process, even if the locale changes later.
	 */
	private static String userLanguage;

	private long sessionTimeoutMillis;
	private long sessionStartedMillis;

	private TrackEventDao dao;
	/**
	 * doTrack sends each encoded event here, and initCacheSubscriber batches the events into the
	 * local store.
	 */
	private Subject<String, String> stringSubject = PublishSubject.create();

	/**
	 * Volatile, so the double-checked locking in getTracker sees a fully built instance.
	 */
	private static volatile Tracker piwikTracker;

	private URL apiUrl;

	public static final String KEY_SOURCE_PAGE = "source_page";
	public static final String KEY_SOURCE_PAGE_EXTRA = "view_extra";

	private String env;
	private String appVersion;
	private String resolution;
	private String deviceId;
	private String channelId;
	public static final String LOG_TYPE_VIEW = "view";
	public static final String LOG_TYPE_CLICK = "click";

	/**
	 * The constructor starts both subscriptions, so caching and uploading begin as soon as the
	 * tracker is built. A null or malformed URL throws before either one starts.
	 */
	private Tracker(String APIUrl, Context context) throws MalformedURLException {
		setAPIUrl(APIUrl);
		touchSession();
		setSessionTimeout(piwikDefaultSessionTimeout);
		this.context = context.getApplicationContext();
		dao = TrackEventDao.getInstance(context.getApplicationContext());
		initCacheSubscriber();
		startUploadSchedule(this.context);
	}

	private Tracker(String APIUrl, Context context, String channelId) throws MalformedURLException {
		setAPIUrl(APIUrl);
		touchSession();
		setSessionTimeout(piwikDefaultSessionTimeout);
		this.context = context.getApplicationContext();
		dao = TrackEventDao.getInstance(context.getApplicationContext());
		initCacheSubscriber();
		startUploadSchedule(this.context);
		// When this is null, getChannel looks the channel up through ChannelUtil on the first
		// tracked event.
		this.channelId = channelId;
	}

	/**
	 * Every 30 seconds, on an IO thread, uploads the whole cache if the device is on Wi-Fi. Events
	 * are removed only after doPost returns true, so a failed post leaves them for a later tick.
	 * Ticks that arrive while an upload is still running are dropped and logged.
	 */
	private void startUploadSchedule(final Context context) {
		Observable.interval(30, TimeUnit.SECONDS)
			.onBackpressureDrop(new Action1<Long>() {
				@Override
				public void call(Long aLong) {
					Log.d(TAG, "Tracker upload drop");
				}
			})
			.observeOn(Schedulers.io())
			.subscribe(new Action1<Long>() {
				@Override
				public void call(Long aLong) {
					if (!Utils.isWifiNetwork(context)) {
						return;
					}
					List<Event> events = dao.getCachedTrackEvents();
					if (events.size() > 0) {
						if (HttpUtils.doPost(apiUrl, Utils.getEventsJson(events))) {
							Log.i(TAG, "Upload success ,count: " + events.size());
							dao.removeTrackEvent(events);
						} else {
							Log.w(TAG, "Upload failed ,count: " + events.size());
						}
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					Log.d(TAG, "Tracker interval exception: " + throwable);
				}
			});
	}

	private void initCacheSubscriber() {
		// Emits a batch every 30 seconds, or as soon as 100 strings arrive, whichever comes first;
		// for example, 250 quick events give batches of 100, 100, then 50 when the timer fires.
		// Batches the IO subscriber cannot take in time are dropped, not cached.
		stringSubject.buffer(30, TimeUnit.SECONDS, 100).onBackpressureDrop(new Action1<List<String>>() {
			@Override
			public void call(List<String> strings) {
				Log.d(TAG, "Tracker cache drop : " + strings.size());
			}
		}).observeOn(Schedulers.io())
			.subscribe(new Action1<List<String>>() {
				@Override
				public void call(List<String> eventStringList) {
					// The timed buffer also emits empty lists when no events arrived in the
					// window, and these are skipped.
					if (eventStringList == null || eventStringList.size() == 0) {
						return;
					}
					Log.d(TAG, "Size: " + eventStringList.size());
					dao.cacheTrackEvents(eventStringList);
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					Log.d(TAG, "Tracker cache failed:" + throwable);
				}
			});
	}

	/**
	 * Double-checked lazy init: only the first successful call builds the tracker, and later calls
	 * to either overload ignore their arguments. If construction throws, the error is printed and
	 * null is returned, so the next call tries again.
	 */
	public static Tracker getTracker(Context context) {
		if (piwikTracker == null) {
			synchronized (Tracker.class) {
				if (piwikTracker == null) {
					try {
						piwikTracker = new Tracker(PropertyUtils.getStatisticsUrl() + "/data", context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return piwikTracker;
	}

	/**
	 * Whichever getTracker call builds the instance first decides the channel, so a channelId
	 * passed after that is ignored.
	 */
	public static Tracker getTracker(Context context, String channelId) {
		if (piwikTracker == null) {
			synchronized (Tracker.class) {
				if (piwikTracker == null) {
					try {
						piwikTracker = new Tracker(PropertyUtils.getStatisticsUrl() + "/data", context, channelId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return piwikTracker;
	}


	/**
	 * 将Tracker绑定到Application
	 */
	public static void bindTracker(Application application) {
		try {
			QuickTrack.bindToApp(application, getTracker(application));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Common fields are put after the caller's own entries, so they overwrite any caller keys with
	 * the same name. The session start is then refreshed.
	 */
	private void beforeTracking(HashMap<String, Object> urlData) {
		urlData.put(QueryParams.LANGUAGE.toString(), getLanguage());
		urlData.put(QueryParams.BRAND.toString(), Build.BRAND);
		urlData.put(QueryParams.MODEL.toString(), Build.MODEL);
		urlData.put(QueryParams.SYSTEM_NAME.toString(), "Android");
		urlData.put(QueryParams.SYSTEM_VERSION.toString(), Build.VERSION.RELEASE);
		urlData.put(QueryParams.APP_NAME.toString(), PackageUtil.getAppName(context));
		// Milliseconds since the epoch, stored as a string.
		urlData.put(QueryParams.LOCAL_TIME.toString(), String.valueOf(System.currentTimeMillis()));
		urlData.put(QueryParams.APP_VERSION.toString(), getAppVersion());
		urlData.put(QueryParams.ENV.toString(), getEnv());
		urlData.put(QueryParams.RESOLUTION.toString(), getResolution());
		urlData.put(QueryParams.IDENTIFIER.toString(), getDeviceId());
		urlData.put(QueryParams.CHANNEL.toString(), getChannel());
		urlData.put(QueryParams.NET.toString(), NetworkUtil.getNetworkType(context));
		urlData.put(QueryParams.OPERATORS.toString(), NetworkUtil.getOperatorName(context));
		checkSessionTimeout();
		touchSession();
	}

	private void doTrack(HashMap<String, Object> urlData) {
		beforeTracking(urlData);
		// Encoding runs on the caller's thread; only the cache write moves to the IO scheduler.
		stringSubject.onNext(getQuery(urlData));
	}

	/**
	 * Each getter in this group looks its value up once and caches it in a field; a null result is
	 * looked up again on the next call.
	 */
	private String getChannel() {
		if (channelId == null) {
			channelId = ChannelUtil.getChannelName(context.getApplicationContext());
		}
		return channelId;
	}

	private String getDeviceId() {
		if (deviceId == null) {
			deviceId = new DeviceUuidFactory(context.getApplicationContext()).getDeviceUuid().toString();
		}
		return deviceId;
	}

	private String getResolution() {
		if (resolution == null) {
			resolution = Utils.getDisplayMetrics(context.getApplicationContext());
		}
		return resolution;
	}

	private String getEnv() {
		if (env == null) {
			env = Utils.isDebuggable(context.getApplicationContext()) ? "debug" : "release";
		}
		return env;
	}

	private String getAppVersion() {
		if (appVersion == null) {
			appVersion = Utils.getAppVersionInfo(context.getApplicationContext());
		}
		return appVersion;
	}

	public String getLanguage() {
		if (userLanguage == null) {
			userLanguage = Locale.getDefault().getLanguage();
		}
		return userLanguage;
	}

	private void touchSession() {
		sessionStartedMillis = System.currentTimeMillis();
	}

	/**
	 * Takes seconds; isExpired compares the elapsed milliseconds against the stored value.
	 */
	public void setSessionTimeout(int timeout) {
		sessionTimeoutMillis = timeout * 1000;
	}

	protected void checkSessionTimeout() {
		if (isExpired()) {
			touchSession();
		}
	}

	/**
	 * True once more than sessionTimeoutMillis has passed since the last touchSession; an elapsed
	 * time exactly equal to it is not yet expired.
	 */
	protected boolean isExpired() {
		return ((System.currentTimeMillis() - sessionStartedMillis) > sessionTimeoutMillis);
	}


	/**
	 * 页面浏览埋点
	 */
	public void trackScreenView(Activity source) {
		// page is the activity's simple class name, and referrer is the source_page intent extra,
		// or an empty string when that extra is absent.
		HashMap<String, Object> urlData = new HashMap<String, Object>(piwikQueryDefaultCapacity);
		urlData.put(QueryParams.PAGE.toString(), source.getClass().getSimpleName());
		urlData.put(QueryParams.REFERRER.toString(), getSource(source));
		JSONObject extra = getViewExtra(source);
		if (extra != null) {
			urlData.put(QueryParams.Extra.toString(), extra);
		}
		urlData.put(QueryParams.LOG_TYPE.toString(), LOG_TYPE_VIEW);
		doTrack(urlData);
	}

	/**
	 * Returns null when the view_extra extra is missing or is not a valid JSON object, and
	 * trackScreenView then leaves the extra key out.
	 */
	private JSONObject getViewExtra(Activity activity) {
		JSONObject extra = null;
		if (activity.getIntent() != null && activity.getIntent().getStringExtra(KEY_SOURCE_PAGE_EXTRA) != null) {
			try {
				extra = new JSONObject(activity.getIntent().getStringExtra(KEY_SOURCE_PAGE_EXTRA));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return extra;
	}

	private String getSource(Activity screen) {
		return screen.getIntent() == null ?
			"" :
			(screen.getIntent().getStringExtra(KEY_SOURCE_PAGE) == null ?
				"" :
				screen.getIntent().getStringExtra(KEY_SOURCE_PAGE));

	}

	/**
	 * 事件埋点，过期作废
	 *
	 * @param target 目标事件
	 * @param extra  额外参数
	 */
	@Deprecated
	public void trackEvent(String target, JSONObject extra) {
		HashMap<String, Object> urlData = new HashMap<String, Object>(piwikQueryDefaultCapacity);
		urlData.put(QueryParams.TARGET.toString(), target);
		urlData.put(QueryParams.Extra.toString(), extra);
		urlData.put(QueryParams.LOG_TYPE.toString(), LOG_TYPE_CLICK);
		doTrack(urlData);
	}

	/**
	 * 事件埋点，过期作废
	 *
	 * @param target 目标事件
	 */
	@Deprecated
	public void trackEvent(String target) {
		trackEvent(target, null);
	}

	/**
	 * 过期作废
	 */
	@Deprecated
	public void trackCustomizedEvent(JSONObject data) {
		// Copies every top-level key of data into the map, and beforeTracking's common fields then
		// override keys with the same name. A null data throws inside the try, so the event is
		// still sent with only the common fields.
		HashMap<String, Object> urlData = new HashMap<String, Object>(piwikQueryDefaultCapacity);
		try {
			Iterator<String> iterator = data.keys();
			while (iterator != null && iterator.hasNext()) {
				String key = iterator.next();
				Object value = data.opt(key);
				urlData.put(key, value);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		doTrack(urlData);
	}

	/**
	 * 点击事件
	 *
	 * @param userId 触发事件的用户唯一id
	 * @param extra  额外参数
	 */
	public void trackClickEvent(int userId, JSONObject extra) {
		trackCustomEvent(userId, LOG_TYPE_CLICK, extra);
	}

	/**
	 * 点击事件
	 *
	 * @param userId 触发事件的用户唯一id
	 * @param extra  额外参数
	 */
	public void trackClickEvent(String userId, JSONObject extra) {
		trackCustomEvent(userId, LOG_TYPE_CLICK, extra);
	}

	/**
	 * 自定义事件
	 */
	public void trackCustomEvent(String userId, String logType, JSONObject extra) {
		HashMap<String, Object> urlData = new HashMap<String, Object>(piwikQueryDefaultCapacity);
		urlData.put(QueryParams.USER_ID.toString(), userId);
		// A null extra is stored as a null value in the map.
		urlData.put(QueryParams.Extra.toString(), extra);
		urlData.put(QueryParams.LOG_TYPE.toString(), logType);
		doTrack(urlData);
	}

	/**
	 * 自定义事件
	 */
	public void trackCustomEvent(int userId, String logType, JSONObject extra) {
		// The numeric id is turned into a string, for example 42 becomes "42".
		trackCustomEvent(String.valueOf(userId), logType, extra);
	}

	private String getQuery(HashMap<String, Object> urlData) {
		return Utils.urlEncodeUTF8(urlData);
	}

	/**
	 * A null URL throws MalformedURLException, so getTracker handles it the same way as a badly
	 * formed URL.
	 */
	private void setAPIUrl(String APIUrl) throws MalformedURLException {
		if (APIUrl == null) {
			throw new MalformedURLException("You must provide the Piwik Tracker URL! e.g. http://piwik.website.org/piwik.php");
		}
		apiUrl = new URL(APIUrl);
	}

	/**
	 * Two trackers are equal when their API URLs are equal, and hashCode uses the same field;
	 * URL.equals and URL.hashCode may resolve the host name, so both calls can block on the
	 * network.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Tracker tracker = (Tracker) o;

		return apiUrl.equals(tracker.apiUrl);
	}

	@Override
	public int hashCode() {
		return apiUrl.hashCode();
	}
}
