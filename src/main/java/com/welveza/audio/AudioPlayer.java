/*
 * Plays clips given by URL through one shared instance, caching each clip in a folder on external
 * storage under the last segment of its URL. playAudio stops whatever is playing, then plays the
 * cached file or, when it is missing or empty, downloads it on an AsyncTask behind a loading
 * dialog and calls playAudio again once the file exists. Names ending in ".mp3" or "MP3" go to a
 * MediaPlayer, and all others go to SpeexPlayer. The activity passed in is kept for the dialog and
 * the toasts.
 */
package com.welveza.audio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.Dordara.util.ProgressDialogWrapper;
import com.obleren.base.utils.io.IOUtils;
import com.obleren.epocket.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AudioPlayer {

    private static volatile AudioPlayer instance;
    private static final String TAG = AudioPlayer.class.getSimpleName();
    public static final File FIREFLY_EXT_DIR = new File(Environment.getExternalStorageDirectory() + "/welveza");
    private MediaPlayer mp3Player;
    private Activity activity;
    private SpeexPlayer speexPlayer;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one. volatile makes the
     * constructed object visible to other threads.
     */
    public static AudioPlayer getInstance(){
        if(instance == null){
            synchronized (AudioPlayer.class){
                if (instance == null){
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    public void playAudio(Activity activity, String audioUrl, String timeLength) {
        // The stored activity is later used by the download task's dialog and by the toasts, so it
        // must be set before the private overload runs.
        this.activity = activity;
        playAudio(audioUrl, timeLength);
    }

    private void playAudio(String audioUrl, String timeLength) {
        stopAudio();
        // A URL that is empty or contains no "/" gives an empty path, which the existence check
        // reports as missing, so a download is still attempted.
        String filePath = getLocalAudioFilePath(audioUrl);

        if(isLocalAudioNotExists(filePath)){
            // The task's onPostExecute calls playAudio again with the same arguments, and by then
            // it finds the downloaded file. A failed or empty download shows a toast and stops, so
            // there is no retry loop.
            new GetAudioComment().execute(audioUrl, timeLength);
        } else {
            if(isMP3(filePath)){
                //播放mp3
                playMP3(filePath);
            } else {
                //播放PCM
                playPCM(filePath, timeLength);
            }
        }
    }

    private boolean isMP3(String filePath){
        // The check is case-sensitive: "a.mp3" and "A.MP3" match, but "a.Mp3" goes to the Speex
        // path.
        return filePath.endsWith(".mp3") || filePath.endsWith("MP3");
    }

    private boolean isLocalAudioNotExists(String filePath) {
        // True when the file is absent or empty.
        return !fileExists(filePath) || getFileSize(filePath) <= 0;
    }

    public void stopAudio(){
        stopPCM();
        stopMP3();
    }

    /**
     * Clearing the field matters because playMP3 only builds a new player when the field is null.
     */
    private void stopMP3() {
        if(mp3Player != null){
            mp3Player.stop();
            mp3Player.release();
            mp3Player = null;
        }
    }

    public void stopPCM() {
        // The player object is kept after stopping, and playPCM replaces it only once it reports
        // that it is not playing.
        if(speexPlayer != null && speexPlayer.isPlaying()){
            speexPlayer.stopPlay();
        }
    }

    private String getLocalAudioFilePath(String audioUrl){
        String filePath  = "";
        if (TextUtils.isEmpty(audioUrl)){
            return filePath;
        }
        if(!audioUrl.contains("/")) {
            return filePath;
        }
        // For a URL ending "/voice/clip.spx", recordName is "clip.spx" and the path is the cache
        // folder plus "/clip.spx". Two URLs with the same last segment therefore share one cached
        // file.
        String recordName = audioUrl.substring(audioUrl.lastIndexOf("/")+1, audioUrl.length());
        filePath = getExternalDirForRecord().toString() + "/" + recordName;
        return filePath;
    }

    private void playPCM(String filePath, String timeLength) {

        // A new SpeexPlayer is created only when none exists or the previous one has stopped;
        // otherwise the request is ignored.
        if(speexPlayer == null || !speexPlayer.isPlaying()){
            speexPlayer = new SpeexPlayer(filePath);
            speexPlayer.startPlay();
            speexPlayer.setSpeexDecoderListener(new SpeexDecoder.SpeexDecoderListener() {
                @Override
                public void onDecoderStart() {

                }
                @Override
                public void onDecoderStopping() {

                }
                @Override
                public void onDecoderError() {

                }
                @Override
                public void onDecoderStopped() {

                }
            });
        }


    }

    private void playMP3(String filePath) {
        if(mp3Player == null){
            mp3Player = new MediaPlayer();
            mp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing and clearing the player on completion lets the next playMP3 create
                    // a fresh one.
                    mp3Player.release();
                    mp3Player = null;
                }
            });
            mp3Player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp3Player.release();
                    mp3Player = null;
                    Toast.makeText(activity, "播放发生错误", Toast.LENGTH_SHORT).show();
                    // Returning true marks the error as handled, so MediaPlayer does not also
                    // invoke the completion listener.
                    return true;
                }
            });
            try {
                mp3Player.setDataSource(filePath);
                // prepare is synchronous and blocks the calling thread until the file is ready to
                // play.
                mp3Player.prepare();
                mp3Player.start();
            } catch (Exception e) {
                e.printStackTrace();
                // If setup fails, the half-built player is released and cleared so a later call
                // can start over.
                mp3Player.release();
                mp3Player = null;
            }
        }
    }

    /**
     * 获得文件是否存在
     */
    private static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 获得文件的大小
     */
    private static int getFileSize(String path) {
        // This returns 0 for an empty path or a missing file, which the callers treat the same as
        // a failed download.
        if (notExists(path)) {
            return 0;
        }
        File file = new File(path);
        return (int) file.length();
    }

    private static boolean notExists(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return true;
        }
        File file = new File(filename);
        return !file.exists();
    }

    /**
     * 文件放入手机根目录下
     *
     * @return 路径
     */
    public static File getExternalDirForRecord() {
        if (!FIREFLY_EXT_DIR.exists()) {
            // The folder is created on demand. Each call also ensures that an empty ".nomedia"
            // file exists, which makes Android's media scanner skip the folder; a failure to
            // create it is only logged.
            FIREFLY_EXT_DIR.mkdirs();
        }

        File file = new File(FIREFLY_EXT_DIR + "/.nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return FIREFLY_EXT_DIR;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker.
     * The URL and length are stored so the retry after the download gets the same arguments.
     */
    private class GetAudioComment extends AsyncTask<String, Void, String> {

        private String audioUrl;
        private String timeLength;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogWrapper.showLoading(activity, "正在下载音频文件...");
        }

        @Override
        protected String doInBackground(String... params) {
            // params must hold the URL at index 0 and the time length at index 1, as passed by the
            // caller's execute.
            audioUrl = params[0];
            timeLength = params[1];
            return downloadAudio(activity, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ProgressDialogWrapper.dismissLoading();

            // An empty result or a zero-byte file counts as a failure.
            if(TextUtils.isEmpty(result) || (getFileSize(result) == 0)){
                Toast.makeText(activity, "下载失败...", Toast.LENGTH_SHORT).show();
                return;
            }
            playAudio(audioUrl, timeLength);
        }
    }

    /**
     * static synchronized makes downloads run one at a time across all callers. The method returns
     * the path of the written file, or an empty string when the device is offline, the status is
     * not 200, or any step throws.
     */
    private static synchronized String downloadAudio(Context context, String audioUrl){
        String result = "";

        if (!AppUtils.isNetworkAvailable()){
            return result;
        }

        HttpURLConnection conn = null;
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            URL url = new URL(audioUrl); //创建URL对象
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", url.toString());
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inStream = conn.getInputStream();
                Log.d(TAG,"下载路径："+audioUrl);
                String recordName = audioUrl.substring(audioUrl.lastIndexOf("/")+1, audioUrl.length());
                File recordFile = new File(getExternalDirForRecord().toString()+"/"+recordName);
                Log.d(TAG,"生成路径："+getExternalDirForRecord().toString()+"/"+recordName);
                // The result is set before copying so the catch block knows which partial file to
                // delete.
                result = getExternalDirForRecord().toString() + "/" + recordName;

                File f = new File(recordFile.toString());
                if (!f.exists()) {
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    f.createNewFile();
                }
                // FileOutputStream truncates an existing file, so a stale or partial copy is
                // overwritten rather than appended to.
                fs = new FileOutputStream(f);
                byte[] buffer = new byte[4096];
                int len = -1;
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                while ((len = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, len);
                }
                fs.close();
                inStream.close();
                conn.disconnect();
                return result;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            IOUtils.closeQuietly(fs);
            IOUtils.closeQuietly(inStream);
            if (conn != null) {
                conn.disconnect();
            }
            // After a failure part-way through, the partial file is deleted and the result is
            // cleared so the caller sees a failed download.
            if (!TextUtils.isEmpty(result)) {
                new File(result).delete();
                result = "";
            }
        }

        return result;
    }

}
