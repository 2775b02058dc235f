/*
 * Routes push registration to one of two providers: MiPush when the ro.miui.ui.version.name
 * property is non-blank, otherwise XGPush, with the other provider's receiver component disabled.
 * registered stores the token and channel in the push_settings preferences and then broadcasts
 * ACTION. The bind and unbind methods later read those stored values, add device details and a
 * signature, and POST them asynchronously. Notification clicks are unpacked from the launching
 * Activity's intent, and pass-through messages are saved through PushDao before
 * INTENT_PASS_THROUGH is broadcast. Binding before registered has run sends empty token and
 * channel fields.
 */
package com.welveza.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.welveza.push.db.PushDao;
import com.welveza.push.model.PushMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class XSLPushManager {

    public static final String TAG = XSLPushManager.class.getSimpleName();

    /**
     * The first getInstance call creates this and it is never cleared, so the Context passed first
     * is kept for the life of the process.
     */
    private static XSLPushManager instance = null;
    private Context context = null;

    public static final String PUSH_TOKEN = "push_token";
    public static final String PUSH_CHANNEL = "push_channel";
    public static final String CHANNEL_XIAOMI_PUSH = "0";
    public static final String CHANNEL_XINGE = "1";
    /**
     * registration broadcast intent action.
     */
    public static final String ACTION = "com.welveza.push.action.REGISTER_DONE";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CHANNEL = "channel";

    /**
     * Action used by logMessage for every log line, limited to this app's package.
     */
    public static final String INTENT_UPDATE_LIST = "com.welveza.push.action.NEW_PUSH_MESSAGE";

    /**
     * Broadcast only after SavePushMessage has written the row, so receivers can reload it from
     * PushDao.
     */
    public static final String INTENT_PASS_THROUGH = "com.welveza.push.action.PASS_THROUGH";
    public static final String KEY_PASS_THROUGH_TITLE = "pass_through_title";
    public static final String KEY_PASS_THROUGH_BODY = "pass_through_body";
    public static final String KEY_PASS_THROUGH_DESCRIPTION = "pass_through_description";
    /**
     * Shared by every bind and unbind request. As a Handler built without a Looper argument, it
     * binds to the thread that creates the singleton, so that thread needs a Looper.
     */
    private final PushRegisterHandler responseCallback = new PushRegisterHandler();

    private XSLPushManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the existing instance and ignore their argument.
     */
    public static XSLPushManager getInstance(Context context) {
        if (instance == null) {
            instance = new XSLPushManager(context);
        }
        return instance;
    }

    /**
     * MiPush registration runs only in the app's main process (see shouldInit), so a secondary
     * process on such a device registers nothing. XGPush registration runs in any process.
     */
    public void registerToPushProvider() {
        if (isRomMIUI()) {
            logMessage("registering to service provider: XiaoMi");
            if (shouldInit(context)) {
                // Disabling the other provider's receiver before registering leaves one provider
                // receiving. DONT_KILL_APP applies the change without stopping the app.
                disableXinGe();
                MiPushClient.registerPush(context, getAppId(), getAppKey());
            }
        } else {
            XGPushConfig.enableDebug(context, false);
            logMessage("registering to service provider: XinGe");
            disableMiPush();
            XGPushManager.registerPush(context);
        }
    }

    /**
     * Reads the key from the application's manifest meta-data and rethrows NameNotFoundException
     * unchecked.
     */
    private String getAppKey() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("MI_PUSH_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private String getAppId() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("MI_PUSH_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Binds without a userId, so both the form and the signature omit that field. The URL is part
     * of the signature, so the signed URL and the posted URL must match; both getUrlForBind calls
     * return the same string.
     */
    public void bindToWelveza() {
        FormEncodingBuilder builder = prepareBuilder(getUrlForBind(), null);
        doRegister(getUrlForBind(), builder.build());
    }

    public void bindToWelveza(String userId) {
        FormEncodingBuilder builder = prepareBuilder(getUrlForBind(), userId);
        doRegister(getUrlForBind(), builder.build());
    }

    /**
     * Uses the same form as bind, posted to the unbind path. The response goes to the same
     * callback, so its log lines also read "Bound".
     */
    public void unbindFromWelveza(String userId) {
        FormEncodingBuilder builder = prepareBuilder(getUrlForUnbind(), userId);
        doRegister(getUrlForUnbind(), builder.build());
    }

    /**
     * Returns the payload of the notification that opened the activity. It returns null when the
     * intent has no extras or the provider finds no click. MiPush reads the key_message extra and
     * XGPush reads onActivityStarted; either way the click is rebroadcast before returning.
     */
    public String retrieveMessage(Activity activity) {
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        // Writes every extra, payload included, to logcat.
        for (String key : bundle.keySet()) {
            Log.d(TAG, "key = " + key);
            Log.d(TAG, "value = " + bundle.get(key));
        }
        if (isRomMIUI()) {
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (message == null) {
                return null;
            }
            sendNotifactionClickBroadcast(activity, message.getTitle(), message.getDescription(), message.getContent());
            return message.getContent();
        } else {
            XGPushClickedResult result = XGPushManager.onActivityStarted(activity);
            if (result == null) {
                return null;
            }
            // XGPush's content is passed as the description and its custom content as the payload,
            // matching the MiPush order of title, description and content.
            sendNotifactionClickBroadcast(activity, result.getTitle(), result.getContent(), result.getCustomContent());
            return result.getCustomContent();
        }
    }

    /**
     * Does the same lookup as retrieveMessage but returns all three fields and sends no click
     * broadcast.
     */
    public PushMessage retrievePushMessage(Activity activity) {
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        for (String key : bundle.keySet()) {
            Log.d(TAG, "key = " + key);
            Log.d(TAG, "value = " + bundle.get(key));
        }
        // Created before the provider branch and discarded when that branch finds no message.
        PushMessage pushMessage = new PushMessage();
        if (isRomMIUI()) {
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (message == null) {
                return null;
            }

            pushMessage.setContent(message.getContent());
            pushMessage.setTitle(message.getTitle());
            pushMessage.setDescription(message.getDescription());
            return pushMessage;
        } else {
            XGPushClickedResult result = XGPushManager.onActivityStarted(activity);
            if (result == null) {
                return null;
            }

            pushMessage.setContent(result.getCustomContent());
            pushMessage.setTitle(result.getTitle());
            pushMessage.setDescription(result.getContent());
            return pushMessage;
        }
    }

    /**
     * The broadcast is sent only when the app_config appName equals the literal. It carries
     * title_key, des_key and customContent_key and is restricted to this package. For any other
     * name, including an empty one, nothing is sent.
     */
    private void sendNotifactionClickBroadcast(Activity activity, String title, String des, String customContent) {
        if (TextUtils.equals("epocket",getAppName())) {

            Intent it = new Intent();
            it.setAction("com.welveza.pushmsg.action.VIEW");
            it.setPackage(activity.getApplicationInfo().packageName);
            Bundle bd = new Bundle();
            bd.putString("title_key", title);
            bd.putString("des_key", des);
            bd.putString("customContent_key", customContent);
            it.putExtras(bd);
            activity.sendBroadcast(it);
        }
    }

    /**
     * Every step of this class reports through here. The text therefore also reaches in-app
     * INTENT_UPDATE_LIST receivers, including the token and signature that prepareBuilder logs.
     */
    public void logMessage(String message) {
        Intent intent = new Intent(INTENT_UPDATE_LIST).setPackage(context.getApplicationInfo().packageName).putExtra("message", message);
        context.sendBroadcast(intent);
        Log.d(TAG, message);
    }

    /**
     * The insert runs in an AsyncTask, so this returns before the row exists. INTENT_PASS_THROUGH
     * follows once the row is written.
     */
    public void passThroughMessageReceived(String title, String description, String content) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.setTitle(title);
        pushMessage.setDescription(description);
        pushMessage.setContent(content);
        new SavePushMessage(pushMessage).execute();
    }

    class SavePushMessage extends AsyncTask<String, Void, String> {
        PushMessage pushMessage;

        SavePushMessage(PushMessage pushMessage) {
            this.pushMessage = pushMessage;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on the background thread, keeping the database write off the main thread.
            PushDao.getInstance(context).insertPushMessage(pushMessage);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute runs on the main thread after the insert, so a receiver that reloads
            // through getUnReadPushMessages sees the new row.
            super.onPostExecute(s);
            Intent intent = new Intent(INTENT_PASS_THROUGH).setPackage(context.getApplicationInfo().packageName);
            context.sendBroadcast(intent);
        }
    }

    public ArrayList<PushMessage> getUnReadPushMessages() {
        return PushDao.getInstance(context).loadPushMessages();
    }

    public void reset() {
        // After clearing, getToken and getChannel return empty strings until registered runs
        // again.
        pushSettings().edit().clear().commit();
    }

    /**
     * Wipes the stored token, then unregisters from both providers whichever channel was used.
     */
    public void unRegister() {
        reset();
        XGPushManager.unregisterPush(context);
        MiPushClient.unregisterPush(context);
    }

    public void registered(String token, String channel) {
        logMessage(String.format("App registered. token = %s, channel = %s", token, channel));
        // Saving before the broadcast means a receiver that binds in response reads the new token
        // and channel.
        saveAppToken(token, channel);
        notifyAppRegistered(context, token, channel);
    }

    private void doRegister(String url, RequestBody body) {
        // A new client per call, with 10-second connect and read timeouts. enqueue returns at once
        // and the outcome arrives on responseCallback, off the caller's thread.
        OkHttpClient client = new OkHttpClient();
        client.setRetryOnConnectionFailure(true);
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        Request request = new Request.Builder().url(url).post(body).build();
        logMessage("Talking to server " + request);
        client.newCall(request).enqueue(responseCallback);
    }

    private String getChannel() {
        // Empty string until registered has stored a value.
        return pushSettings().getString(PUSH_CHANNEL, "");
    }

    private String getToken() {
        return pushSettings().getString(PUSH_TOKEN, "");
    }

    /**
     * 通过 getprop ro.miui.ui.version.name 判断
     * @return 是否是小米手机
     */
    private static boolean isRomMIUI() {
        boolean isMiUi = false;
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            // Any non-blank first line of the property output counts as a match. An empty line, a
            // null line or any exception gives false.
            process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = bufferedReader.readLine();
            Log.d(TAG, String.format("Checking device info %s %s, %s", android.os.Build.MANUFACTURER, Build.MODEL, line));
            if (line != null && line.trim().length() > 0) {
                // The finally block still runs after this return, so the process is destroyed and
                // the reader closed.
                return true;
            } else {
                isMiUi = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isMiUi;
    }

    /**
     * Returns true only when the current pid's process name equals the package name, which is the
     * app's default main process. Processes with any other name get false.
     */
    private static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts as the OkHttp callback for every bind and unbind. Its methods run on OkHttp's worker
     * thread; only the Runnable posted in onFailure reaches the Handler's thread.
     */
    class PushRegisterHandler extends Handler implements Callback {
        @Override
        public void onFailure(Request request, IOException e) {
            logMessage("Bound failed: " + request);
            e.printStackTrace();

            post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override public void onResponse(Response response) throws IOException {
            // string() reads the whole body. The text is only logged, not parsed.
            String result = response.body().string();
            logMessage("Bound finished: " + result);
        }
    }

    private static String getDeviceId(Context context) {
        // The result is sent as deviceId and is part of the signature.
        return new DeviceUuidFactory(context).getDeviceUuid().toString();
    }

    /**
     * Restricted to this app's package, so only its own receivers get the token and channel under
     * KEY_TOKEN and KEY_CHANNEL.
     */
    private static void notifyAppRegistered(Context context, String token, String channel) {
        Intent intent = new Intent();
        intent.setPackage(context.getApplicationInfo().packageName);
        intent.putExtra(KEY_TOKEN, token);
        intent.putExtra(KEY_CHANNEL, channel);
        intent.setAction(ACTION);
        context.sendBroadcast(intent);
    }

    @SuppressLint("CommitPrefEdits")
    private void saveAppToken(String token, String channel) {
        SharedPreferences.Editor settings = pushSettings().edit();
        settings.putString(PUSH_TOKEN, token);
        settings.putString(PUSH_CHANNEL, channel);
        // commit writes synchronously, so the values are stored before notifyAppRegistered
        // broadcasts.
        settings.commit();
    }

    private SharedPreferences pushSettings() {
        return context.getSharedPreferences("push_settings", Activity.MODE_PRIVATE);
    }

    private void disableMiPush() {
        // Disables the NetworkStatusReceiver component. The setting persists across restarts until
        // it is re-enabled.
        ComponentName componentName = new ComponentName(context, NetworkStatusReceiver.class);
        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private void disableXinGe() {
        ComponentName componentName = new ComponentName(context, XGPushReceiver.class);
        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private String getAppName() {
        // Reads appName from a separate preferences file, app_config, and returns an empty string
        // when it is unset. Both the form and the click broadcast depend on it.
        return context.getSharedPreferences("app_config", Activity.MODE_PRIVATE).getString("appName", "");
    }

    /**
     * Collects five fields that are always present, plus userId when it is non-null. It signs them
     * together with the URL, then copies them into the form and adds sign last. The signature is
     * computed before sign is added, so sign is not part of what is signed.
     */
    private FormEncodingBuilder prepareBuilder(String url, String userId) {
        String deviceId = getDeviceId(context);
        HashMap<String, String> formMap = new HashMap<>();
        formMap.put("appName", getAppName());
        formMap.put("channelType", getChannel());
        formMap.put("deviceId", deviceId);
        formMap.put("token", getToken());
        formMap.put("extra", getExtra());
        if (userId != null) {
            formMap.put("userId", userId);
        }

        logMessage("deviceId: " + deviceId + " appName: " + getAppName() + " userId: " + userId + "channelType" + getChannel() + "token" + getToken());
        logMessage("extra:" + getExtra());

        String signature = getSignature(formMap, url);
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // HashMap iteration order is unspecified, so the form fields can appear in a different
        // order from the sorted order used for the signature.
        for (String key : formMap.keySet()) {
            builder.add(key, formMap.get(key));
        }
        builder.add("sign", signature);
        logMessage("signature: " + signature);

        return builder;
    }

    /**
     * Serialized into the extra field. On a JSONException, the entries already put are kept.
     */
    private String getExtra() {
        JSONObject json = new JSONObject();
        try {
            json.put("Device Model", Build.MODEL);

            json.put("SDK Version", Build.VERSION.SDK_INT);

            json.put("Device Name", Build.DEVICE);

            json.put("Manufacturer", Build.MANUFACTURER);

            json.put("Wifi Status", getWifiNetwork());

            json.put("Mobile Network Status", getMobileNetwork());

            json.put("Rooted", isRooted());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns true if either su path exists; any exception counts as false.
     */
    private boolean isRooted() {
        try {
            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the mobile network state name, or an empty string when the lookup throws.
     */
    private String getMobileNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = null;
        try {
            state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state == null ? "" : state.toString();
    }

    /**
     * Returns the Wi-Fi NetworkInfo.State name, such as CONNECTED or DISCONNECTED.
     */
    private String getWifiNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        return state.toString();
    }

    // MD5 over method, url, sorted "key=value" pairs and the signing key
    private String getSignature(Map<String, String> keys, String url) {
        // Example: with token=t and appName=a, the sorted keys are appName and token, giving
        // "appName=a&token=t" once the leading & is dropped. The hashed string is POST, the URL,
        // that list and the key, joined with no separators.
        List<String> orderedKey = alphabeticalOrder(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : orderedKey) {
            builder.append("&").append(key).append("=").append(keys.get(key));
        }
        // Needs a non-empty map; prepareBuilder always supplies at least five keys.
        builder.deleteCharAt(0);
        String encryption = String.format("%s%s%s%s", "POST", url, builder.toString(), "YOUR_PUSH_SIGN_KEY");
        return Digest.md5(encryption);
    }

    /**
     * Collections.sort uses String.compareTo, which is case-sensitive, so uppercase keys sort
     * before lowercase ones.
     */
    private List<String> alphabeticalOrder(Map<String, String> keys) {
        List<String> orderedKeys = new ArrayList<>();
        orderedKeys.addAll(keys.keySet());
        Collections.sort(orderedKeys);
        return orderedKeys;
    }

    /**
     * Joins the push_service string resource to URL_BIND with no separator, so a trailing slash in
     * the resource gives a double slash.
     */
    private String getUrlForBind() {
        String address = context.getResources().getString(R.string.push_service);
        return String.format("%s%s", address, URL_BIND);
    }

    private String getUrlForUnbind() {
        String address = context.getResources().getString(R.string.push_service);
        return String.format("%s%s", address, URL_UNBIND);
    }

    public static final String URL_BIND = "/push_service/device/bind";
    public static final String URL_UNBIND = "/push_service/device/unbind";
}
