/*
 * A started service that polls the server for push messages. Each onStartCommand calls
 * doTimerTask, which creates one Timer and one TimerTask at most once. The task runs at once and
 * then hourly on the timer thread. Each run checks the push window and connectivity, gets a
 * session key, fetches and parses the message JSON into a NotificationInfoVO in a Bundle, and
 * passes a non-empty Bundle to MessageNotification. onDestroy cancels both the timer and the task,
 * and clears them.
 */
package com.Drarorel.Notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.JSONDataUtils;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {

    private static final String TAG = "MJPushService";
    private TimerTask task = null;
    private Timer timer = null;
    private NotificationManager nm = null;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        doTimerTask();
        return super.onStartCommand(intent, flags, startId);
    }

    private void doTimerTask() {
        // The null checks make repeated start requests reuse the running schedule instead of
        // adding timers.
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Exceptions are swallowed because an uncaught exception in a TimerTask
                    // cancels its Timer and stops all later runs.
                    try {
						if (MessageNotification.IsAllowPushMessage(NotificationService.this)) {
							doTaskGetMessage();
						}
					} catch (Exception e) {
					}
                }
            };
            // 1000 * 60 * 60 = 3,600,000 ms, one hour; the first run starts with no delay.
            timer.schedule(task, 0, 1000 * 60 * 60);// 一小时执行一次
        }
    }

    private void doTaskGetMessage() {

            CheckInternet cc = CheckInternet.getInstance(getApplicationContext());
            boolean netState = cc.checkInternet();
            if (netState == true) {

                Bundle bundle = getPushInfo();
                // An empty bundle means there was no key, no data, the wrong app or a parse
                // failure, so nothing is shown.
                if (!bundle.isEmpty()) {
                    if (nm == null) {
                        // Fetched once and cached for later runs.
                        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    }
                    MessageNotification.getInstance().showNotification(this, nm, bundle);

                }
            }
    }

    private Bundle getPushInfo() {
        Bundle bundle = new Bundle();
        // The locally stored session key is tried first; the service is asked only when it is
        // missing.
        String SessionKey = UserInfoShareprefrence.getInstance(NotificationService.this).getLocalSessionKey();
        String noticationData = null;
        if (SessionKey == null) {
            SessionKey = MJSessionKeyUtility.getInstance(NotificationService.this).getSessionKeyFromService();
        }

        if (SessionKey != null) {
            try {
                noticationData = GetDataFromService.getInstance(
                        NotificationService.this).getNotificationInfoFromService(
                        SessionKey, "medicalJournals_for_android");
                if (noticationData != null) {
                    BaseObject baseObj = LiteratureListDataUtil.getBaseObjectResult(noticationData);
                    if (baseObj.isResultObj() && baseObj.getObj() != null) {
                        noticationData = baseObj.getObj();
                        // A result of "[]" means there are no messages.
                        if (!"[]".equals(noticationData) && !(noticationData == "[]")) {
                            String appName, msgparam, msgtype, msgtitle, msgcontent, item;
                            item = null;
                            appName = JSONDataUtils.JSONDataToString(noticationData,"appname");
                            // Only messages addressed to this app name are shown.
                            if ("medicalJournals_for_android".equals(appName)
                                    || appName == "medicalJournals_for_android") {// 判断当前包名是否为当前程序
                                msgparam = JSONDataUtils.JSONDataToString(noticationData,"msgparam");
                                msgtype = JSONDataUtils.JSONDataToString(noticationData,"msgtype");
                                msgtitle = JSONDataUtils.JSONDataToString(noticationData,"msgtitle");
                                msgcontent = JSONDataUtils.JSONDataToString(noticationData,"msgcontent");
                                // This checks the raw JSON text, so "item" appearing anywhere
                                // triggers the lookup; otherwise item stays null.
                                if (noticationData.contains("item")) {
                                    item = JSONDataUtils.JSONDataToString(noticationData,"item");
                                }
                                // A missing or non-numeric msgtype makes Integer.valueOf throw.
                                // The catch below then returns the bundle still empty.
                                NotificationInfoVO notification = new NotificationInfoVO(
                                        appName, msgparam, Integer.valueOf(msgtype),
                                        msgtitle, msgcontent, item);
                                bundle.putSerializable("NotificationInfoVOBundle",
                                        notification);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bundle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first, so no further runs are scheduled; the fields are nulled so
        // a later start builds a new schedule.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        if (task != null) {
            task.cancel();
        }
        task = null;
    }

}
