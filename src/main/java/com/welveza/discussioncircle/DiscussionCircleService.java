/*
 * Keeps a locally unpacked web resource bundle up to date in a chain of three background tasks. A
 * start request carries a session key; CheckZipVersionTask sends the installed version to the
 * server, and when the reply asks for an update, it saves that reply as pending and starts
 * DownloadZipTask. The download writes the zip to disk, then UnZipTask checks its MD5 against the
 * pending reply and unpacks it into the asset directory. Only after a successful unpack is the
 * pending reply copied to the key that getCurrentZipVersion reads, so that key names only versions
 * that were verified and unpacked.
 */
package com.welveza.discussioncircle;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.welveza.discussioncircle.domain.ZipResponse;
import com.welveza.discussioncircle.domain.ZipVersionInfo;
import com.welveza.discussioncircle.helper.FileHelper;
import com.welveza.discussioncircle.util.MD5Util;
import com.obleren.base.utils.PropertyUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.zeroturnaround.zip.NameMapper;
import org.zeroturnaround.zip.ZipUtil;

public class DiscussionCircleService extends Service {

    /**
     * Preferences key for the last response whose zip was verified and unpacked;
     * getCurrentZipVersion reads it.
     */
    public final static String JSON_RESPONSE = "json_response";
    /**
     * Preferences key for a response whose zip is still being downloaded or checked;
     * CheckZipVersionTask must write it before the download starts, because UnZipTask reads the
     * expected MD5 from it.
     */
    public final static String JSON_RESPONSE_TEMP = "json_response_temp";
    public final static String DISCUSSION_CIRCLE = "discussion_circle";
    /**
     * Intent extra key under which start() passes the session key to onStartCommand.
     */
    private static final String SESSION_KEY = "sessionKey";

    private CheckZipVersionTask checkZipVersionTask;

    private DownloadZipTask downloadZipTask;

    private UnZipTask unZipTask;

    /**
     * Entry point for callers; repeated calls while a check is still running are ignored by
     * checkZipVersion.
     */
    public static void start(Context context, String sessionKey) {
        Intent intent = new Intent(context, DiscussionCircleService.class);
        intent.putExtra(SESSION_KEY, sessionKey);
        context.startService(intent);
    }

    /**
     * Returning null means clients cannot bind; the service works only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A restarted service can be handed a null intent, so no check is started then.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        checkZipVersion(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * An AsyncTask can run only once, so a finished task is replaced before reuse. First call:
     * null, so a new task is created and executed, and its status becomes RUNNING, skipping both
     * later checks. A call while it runs passes all three checks without effect, so it is dropped.
     * A call after it finished replaces it with a PENDING task, which the last check executes.
     * downloadZip and doUnZip follow the same pattern.
     */
    private void checkZipVersion(Intent intent) {

        if (checkZipVersionTask == null) {
            checkZipVersionTask = new CheckZipVersionTask();
            checkZipVersionTask.execute(intent);
        }

        if (checkZipVersionTask.getStatus() == AsyncTask.Status.FINISHED) {
            checkZipVersionTask = new CheckZipVersionTask();
        }

        if (checkZipVersionTask.getStatus() == AsyncTask.Status.PENDING) {
            checkZipVersionTask.execute(intent);
        }

    }


    private void downloadZip(ZipVersionInfo zipVersionInfo) {

        if (downloadZipTask == null) {
            downloadZipTask = new DownloadZipTask();
            downloadZipTask.execute(zipVersionInfo);
        }

        if (downloadZipTask.getStatus() == AsyncTask.Status.FINISHED) {
            downloadZipTask = new DownloadZipTask();
        }

        if (downloadZipTask.getStatus() == AsyncTask.Status.PENDING) {
            downloadZipTask.execute(zipVersionInfo);
        }
    }


    private void doUnZip(String zipPath) {

        if (unZipTask == null) {
            unZipTask = new UnZipTask();
            unZipTask.execute(zipPath);
        }

        if (unZipTask.getStatus() == AsyncTask.Status.FINISHED) {
            unZipTask = new UnZipTask();
        }

        if (unZipTask.getStatus() == AsyncTask.Status.PENDING) {
            unZipTask.execute(zipPath);
        }
    }

    /**
     * 下载 web 资源的 zip 包，返回本地保存路径
     *
     * @param versionInfo
     */
    private String startDownloadZip(ZipVersionInfo versionInfo)
            throws IOException {

        // Each call builds its own client with 10-second limits for connecting, reading and
        // writing.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        Request requestZip = new Request.Builder()
                .url(versionInfo.getPath())
                .build();

        Response response = client.newCall(requestZip).execute();
        // A non-2xx reply closes the body and throws; DownloadZipTask catches this and returns
        // null, so no unzip follows.
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }

        // The file is named after the version, for example version "12" is saved as "12.zip" in
        // the zip directory.
        String zipPath = FileHelper.getZipDirPath() + "/" + versionInfo.getVersion() + ".zip";
        FileHelper.write(response.body().byteStream(), zipPath);

        return zipPath;
    }

    /**
     * 请求 web 资源的版本信息
     */
    public String getZipVersionResponse(Intent intent) {

        // Sends "0" when nothing verified is installed, so a first run asks for version=0.
        String version = getCurrentZipVersion();
        String url = PropertyUtils.getQuanUrl() + "/api/check/version?version=" + version;

        // Never null, since getSessionKey turns a missing extra into "", which matters because
        // OkHttp rejects a null header value.
        String sessionKey = getSessionKey(intent);

        String responseString = "";

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true).build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("sessionKey", sessionKey)
                .addHeader("clientType", "android")
                .build();
        // Any network error or non-2xx reply leaves the result as "", which CheckZipVersionTask
        // passes to ZipResponse.parse.
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                responseString = response.body().string();
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return responseString;
    }

    // 得到 session key
    private String getSessionKey(Intent intent) {
        if (intent == null) {
            return "";
        }
        String sessionKey = intent.getStringExtra(SESSION_KEY);
        if (TextUtils.isEmpty(sessionKey)) {
            sessionKey = "";
        }

        return sessionKey;
    }

    // 得到 当前 zip 版本号
    private String getCurrentZipVersion() {

        // Returns "0" unless the stored verified response parses as valid, has a non-empty
        // version, and the zip file for that version still exists; deleting that zip therefore
        // makes the next check ask as if nothing were installed.
        SharedPreferences sPreferences = getSharedPreferences(DISCUSSION_CIRCLE, Context.MODE_PRIVATE);
        String local_response_str = sPreferences.getString(JSON_RESPONSE, "");

        String version = "0";

        if (!TextUtils.isEmpty(local_response_str)) {

            ZipResponse zipResponse = ZipResponse.parse(local_response_str);
            if (!zipResponse.isInvalid()) {
                ZipVersionInfo zipVersionInfo = zipResponse.getZipVersionInfo();
                if (!TextUtils.isEmpty(zipVersionInfo.getVersion())) {
                    boolean zipNotExistence = FileHelper.zipNotExistence(zipVersionInfo.getVersion());
                    if (!zipNotExistence) {
                        version = zipVersionInfo.getVersion();
                    }
                }
            }
        }
        return version;
    }


    class UnZipTask extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the asset directory is prepared
            // before unpacking.
            FileHelper.initAssertDir();
        }

        @Override
        protected String doInBackground(String... paths) {

            SharedPreferences sPreferences = getApplicationContext().getSharedPreferences(DISCUSSION_CIRCLE, Context.MODE_PRIVATE);
            // Reads the pending response saved by CheckZipVersionTask; apply() updates the
            // in-memory preferences at once, so the value is visible here even if the disk write
            // has not finished.
            String zip_response_temp = sPreferences.getString(JSON_RESPONSE_TEMP, "");
            ZipResponse zipResponse = ZipResponse.parse(zip_response_temp);
            String responseMD5 = zipResponse.getZipVersionInfo().getMd5();

            try {

                String downloadFileMD5 = MD5Util.getFileMD5String(new File(paths[0]));

                // equals on the computed hash means a null expected MD5 fails the check and
                // nothing is unpacked.
                if (isMD5CheckSuccess(responseMD5, downloadFileMD5)) {
                    File assetDir = new File(FileHelper.getAssetDirPath());
                    ZipUtil.unpack(new File(paths[0]), assetDir, entryMapper(assetDir));
                    // The pending response becomes the installed one only after the unpack
                    // returns; any Throwable above skips this, so the old version stays current
                    // and the next check asks for the update again.
                    sPreferences.edit().putString(JSON_RESPONSE, zip_response_temp).apply();
                }

            } catch (Throwable e) {
                // Catching Throwable keeps any unpack or hashing failure inside the background
                // thread instead of crashing the service.
                e.printStackTrace();
            }

            return null;
        }

        private boolean isMD5CheckSuccess(String responseMD5, String downloadFileMD5) {
            return downloadFileMD5.equals(responseMD5);
        }

        /**
         * Keeps only entries whose canonical path lies inside the target directory: "css/a.css"
         * maps to itself, while "../x" resolves outside and maps to null, which zt-zip treats as
         * skip. The trailing separator on basePath stops a sibling such as "assets2" from matching
         * a target named "assets". An IOException while resolving also skips the entry.
         */
        private NameMapper entryMapper(final File targetDir) throws IOException {
            final String basePath = targetDir.getCanonicalPath() + File.separator;
            return new NameMapper() {
                @Override
                public String map(String name) {
                    try {
                        String entryPath = new File(targetDir, name).getCanonicalPath();
                        return entryPath.startsWith(basePath) ? name : null;
                    } catch (IOException e) {
                        return null;
                    }
                }
            };
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }


    class DownloadZipTask extends AsyncTask<ZipVersionInfo, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ZipVersionInfo... params) {

            ZipVersionInfo versionInfo = params[0];

            // Makes sure the zip directory exists before startDownloadZip writes into it.
            FileHelper.initZipDir();

            String downloadZipPath = null;

            try {
                downloadZipPath = startDownloadZip(versionInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return downloadZipPath;
        }

        @Override
        protected void onPostExecute(String downloadZipPath) {
            super.onPostExecute(downloadZipPath);

            // A null or empty path means the download failed, so the chain stops here without
            // unpacking.
            if (!TextUtils.isEmpty(downloadZipPath)) {
                doUnZip(downloadZipPath);
            }

        }
    }

    class CheckZipVersionTask extends AsyncTask<Intent, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Intent... intent) {

            return getZipVersionResponse(intent[0]);
        }

        @Override
        protected void onPostExecute(String responseResult) {
            super.onPostExecute(responseResult);

            // Runs on the main thread with the raw reply, which is "" after any network failure.
            ZipResponse zipResponse = ZipResponse.parse(responseResult);

            if (zipResponse.isInvalid()) {
                Log.e(DiscussionCircleService.class.getSimpleName(), "onFailure==isInvalid==" + responseResult);
            } else {
                ZipVersionInfo versionInfo = zipResponse.getZipVersionInfo();
                // Only a reply that asks for an update is saved and downloaded; saving comes first
                // because UnZipTask depends on it.
                if (!versionInfo.isNotNeedUpdate()) {
                    SharedPreferences sPreferences = getSharedPreferences(DISCUSSION_CIRCLE, Context.MODE_PRIVATE);
                    sPreferences.edit().putString(JSON_RESPONSE_TEMP, responseResult).apply();
                    downloadZip(versionInfo);

                }
            }

        }
    }

}
