/*
 * Startup logic that Tinker loads as the application delegate. onBaseContextAttached installs
 * MultiDex and Tinker before onCreate runs. onCreate sets up leak detection, crash reporting and a
 * global RxJava error hook in every process except LeakCanary's analyzer. The reading process
 * stops there, other processes also load properties and the download manager, and only the main
 * process adds config, images and worker-thread SDK setup. The static application field, set at
 * the start of onCreate, is what getInstance hands to the rest of the app.
 */
package com.obleren.epocket.app;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.Drarorel.R;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.welveza.statistics.Tracker;
import com.obleren.base.utils.ChannelUtil;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.exception.CrashHandler;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.util.PropertyUtil;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.LogUtil;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

public class EPocketApplicationDelegate extends DefaultApplicationLike {

    public static final String TAG = "Tinker.TinkerApplicationLike";

    private static Application application;
    /**
     * Compared with the current process name in onCreate. A match skips the property, download and
     * main-process setup.
     */
    public static final String READING_PROCESS_NAME = "com.obleren.epocket.reading";

    public EPocketApplicationDelegate(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                      long applicationStartElapsedTime, long applicationStartMillisTime,
                                      Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the LeakCanary early return, so getInstance is non-null even in the analyzer
        // process.
        application = getApplication();
        //LeakCanary 内存泄露检测工具
        if(LeakCanary.isInAnalyzerProcess(getApplication())){
            return;
        }
        LeakCanary.install(getApplication());
        // Normal app init code...

        registerActivityLifecycleCallback(new EPocketActivityLifecycleCallbacks());

        // Bugly is set up before the RxJava hook because the hook reports through CrashReport.
        initBugly();

        // 设置Observable全局未捕获异常回调
        RxJavaHooks.setOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Wrapping the original throwable as the cause marks the report as coming from
                // this hook while keeping the real stack trace.
                Throwable mask = new Throwable("RxJava global onError catch exception.", throwable);
                CrashReport.postCatchedException(mask);
            }
        });

        if(AppUtils.isSameProcess(READING_PROCESS_NAME))
            return;

        // PropertyUtil must be initialized before its properties are read on the next call.
        PropertyUtil.getInstance().init(getApplication());
        //常量初始化
        PropertyUtils.initProperties(PropertyUtil.getInstance().getProperties());

        DownloaderTaskManager.getInstance().init(getApplication());

        if (AppUtils.isMainProcess(getApplication())) {
            EPocketConfigRepository.getInstance().init();
            //图片工具
            ImageLoaderUtils.initImageLoader(getApplication());

            initInWorkerThread();
        }
    }

    private void initInWorkerThread() {
        // Observable.empty() emits nothing and completes at once. With
        // subscribeOn(Schedulers.io()), onCompleted runs on an io thread, which moves this SDK
        // setup off the main thread.
        Observable.empty()
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The channel name is passed as the channel argument of the analytics
                        // config.
                        String channelName = ChannelUtil.getChannelName(getApplication());
                        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(getApplication(), "YOUR_UMENG_APP_KEY", channelName);
                        MobclickAgent.startWithConfigure(config);

                        // umeng social init
                        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
                        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
                        UMShareAPI.get(getApplication());

                        Config.DEBUG = false;
                        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

                        // 初始化分析及数据统计导SDK
                        try {
                            Tracker.bindTracker(getApplication());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initBugly() {
        String appId = "YOUR_BUGLY_APP_ID";
        /* 配置Bugly App ID */
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(getApplication());
        userStrategy.setBuglyLogUpload(true);

        Bugly.init(getApplication(), appId, false, userStrategy);
        // Reads the user id once at init time and tags crash reports with its string form.
        CrashReport.setUserId(String.valueOf(UserRepository.getInstance().getUserId()));

		/* 配置Bugly 自动更新 */
        Beta.autoCheckUpgrade = false;
        Beta.autoDownloadOnWifi = true;
        Beta.smallIconId = R.drawable.icon_launcher;
        Beta.largeIconId = R.drawable.icon_launcher;
        Beta.defaultBannerId = R.drawable.icon_launcher;
        Beta.storageDir = new File(FileConstants.ROOT_DOWNLOAD_PATH);
    }

    /**
     * 初始化闪退日志配置
     */
    private void initCrashLogConfig(){
        // Plants a debug tree with ROOT_LOG_PATH. It then registers the receiver before scheduling
        // the alarm that broadcasts ACTION_LOG_DELETE to it.
        LogUtil.plant(new LogUtil.DebugTree(), FileConstants.ROOT_LOG_PATH, false);
        LogReceiver logReceiver = new LogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentConstants.ACTION_LOG_DELETE);
        getApplication().registerReceiver(logReceiver, filter);
        //日志
        PendingIntent pi =PendingIntent.getBroadcast(getApplication(), 0,
                new Intent(IntentConstants.ACTION_LOG_DELETE),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP starting at the current time makes the first delete broadcast fire
        // immediately, then every 10800000 ms. FLAG_UPDATE_CURRENT reuses one PendingIntent, so
        // calling this again replaces the alarm instead of adding a second one.
        AlarmManager am = (AlarmManager) getApplication().getSystemService(Context.ALARM_SERVICE);
        // repeat every three hours
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                10800000L, pi);
        CrashHandler.getInstance().init(getApplication(), FileConstants.CRASH_LOG_PATH);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        // you must install multiDex whatever tinker is installed!
        Beta.installTinker(this);
    }

    @TargetApi(14)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callback){
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Application getInstance() {
        return application;
    }

}
