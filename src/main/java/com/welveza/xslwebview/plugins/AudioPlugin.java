/*
 * Plays audio files that the page requests through exec with function playAudio and a JSON params
 * object holding url, and stops playback on stopAudio or on a local broadcast sent by
 * notifyStopAllAudio. A URL is mapped to a file in the record directory by its last path segment;
 * if that file exists and is non-empty it plays at once, otherwise it is downloaded first. Names
 * ending in ".mp3" or "MP3" go to a MediaPlayer, and every other name goes to a SpeexPlayer. Each
 * play request first stops current playback and reports success to the previous callback; the new
 * callback later gets true on completion or false on failure.
 */
package com.welveza.xslwebview.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.welveza.xslaudiolib.SpeexDecoder;
import com.welveza.xslaudiolib.SpeexPlayer;
import com.welveza.xslaudiolib.util.AudioDownloader;
import com.welveza.xslaudiolib.util.FileUtils;
import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;
import com.obleren.base.utils.io.BaseIOUtils;

import org.json.JSONObject;

public class AudioPlugin extends XSLWebViewPlugin {
    private static final String NAME = "XSLAudioPlugin";
    private static final String PLAY_AUDIO = "playAudio";
    private static final String STOP_AUDIO = "stopAudio";
    private SpeexPlayer speexPlayer;
    private MediaPlayer  mp3Player;
    /**
     * Starts empty, so the first play request's stopAudio reports to an empty callback id.
     */
    private String currentCallbackId = "";

    private static final String  XSL_WEB_VIEW_AUDIO_STOP = "xsl.webview.audio.stop";
    /**
     * Registered in the constructor and unregistered in destroy.
     */
    private BroadcastReceiver receiver;

    public AudioPlugin(XSLWebViewInterface engine) {
        super(engine);
        registerAudioReceiver();
    }

    // 外部通知停止所有音频
    public static void notifyStopAllAudio(Context context) {
        Intent intent = new Intent(XSL_WEB_VIEW_AUDIO_STOP);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void registerAudioReceiver() {
        IntentFilter filter = new IntentFilter(XSL_WEB_VIEW_AUDIO_STOP);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stops both players without reporting to any callback, unlike stopAudio.
                stopMp3();
                stopPCM();
            }
        };

        // Uses the local broadcast manager, so only broadcasts sent in-process through
        // LocalBroadcastManager, such as notifyStopAllAudio, reach this receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public void exec(String callbackId, String function, String params) {
        switch (function) {
            case PLAY_AUDIO:
                String url = null;
                try {
                    JSONObject json = new JSONObject(params);
                    // optString yields "" when url is absent; that maps to an empty local path, so
                    // the download branch is taken.
                    url = json.optString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON gets a params error reported and starts no playback.
                    reportParamsError(callbackId);
                    return;
                }
                downloadAndPlayAudio(callbackId, url);
                break;

            case STOP_AUDIO:
                stopAudio(callbackId);
                break;

            default:
                // Any other function name is reported as not existing.
                reportFunctionNotExists(callbackId);
                break;
        }
    }

    @Override
    public void destroy() {
        // Unregistered before super.destroy, while activity is still usable as the context.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        super.destroy();
    }

    private void downloadAndPlayAudio(final String callbackId, final String url) {
        // 停止上次一没调用完的音频
        stopAudio(currentCallbackId);
        // The old id is stopped and answered with true before the new id is stored.
        currentCallbackId = callbackId;
        if (FileUtils.fileExists(getLocalAudioFilePath(url))
                && FileUtils.getFileSize(getLocalAudioFilePath(url)) > 0) {
            playAudio(callbackId, url);
        } else {
            AudioDownloader.downloadAudio(activity, url,
                    new AudioDownloader.AudioDownloadCallback() {
                        @Override
                        public void onSuccess(String filePath) {
                            // The downloaded path is reduced to its last segment again and looked
                            // up in the record directory, so playback only starts if the file
                            // landed there under that name.
                            String localPath = getLocalAudioFilePath(filePath);
                            if (FileUtils.fileExists(localPath) && (FileUtils.getFileSize(localPath) > 0)) {
                                playAudio(callbackId, filePath);
                            } else {
                                reportDefaultResult(callbackId, false);
                            }
                        }

                        @Override
                        public void onFailed(String toastMessage) {
                            // A toast is shown and the page's callback gets a failure result.
                            Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
                            reportDefaultResult(callbackId, false);
                        }
                    });
        }
    }

    private void playAudio(final String callbackId, String url) {
        // Only these two suffixes are checked: "b.MP3" plays as MP3, while "b.Mp3" goes to the
        // Speex player.
        if (getLocalAudioFilePath(url).endsWith(".mp3") || getLocalAudioFilePath(url).endsWith("MP3")) {
            playMp3(callbackId, getLocalAudioFilePath(url));
        } else {
            playPCM(callbackId, getLocalAudioFilePath(url));
        }
    }

    private String getLocalAudioFilePath(String path) {
        String local_file_path = "";
        // An empty path and a path without any slash (for example "b.mp3") both yield "".
        if (TextUtils.isEmpty(path)) {
            local_file_path = "";
        } else if (!path.contains("/")) {
            local_file_path = "";
        } else {
            // Takes the text after the last slash; a path ending in "/" yields the directory
            // itself plus "/".
            String file_name = path.substring(path.lastIndexOf("/") + 1, path.length());
            local_file_path = BaseIOUtils.getExternalDirForRecord().toString() + "/" + file_name;
        }
        return local_file_path;
    }

    private void playPCM(final String callbackId, String filePath) {
        // True only when there is no player or it is not playing; otherwise the request is dropped
        // and its callback never answered.
        if ((speexPlayer == null || !speexPlayer.isPlaying()) && (speexPlayer == null || !speexPlayer.isPlaying())) {
            speexPlayer = new SpeexPlayer(filePath);
            speexPlayer.startPlay();
            speexPlayer.setSpeexDecoderListener(new SpeexDecoder.SpeexDecoderListener() {
                @Override
                public void onDecoderStart() {}

                @Override
                public void onDecoderStopping() {}

                @Override
                public void onDecoderError() {
                    reportDefaultResult(callbackId, false);
                }

                @Override
                public void onDecoderStopped() {
                    // The stop result is posted to the UI thread before being reported.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reportDefaultResult(callbackId, true);
                        }
                    });
                }
            });
        }
    }

    private void playMp3(final String callbackId, String filePath) {
        // A request that arrives while a MediaPlayer still exists is dropped without a callback.
        if (mp3Player == null) {
            mp3Player = new MediaPlayer();
            mp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Releasing and nulling here lets the next playMp3 create a fresh player.
                    mp3Player.release();
                    mp3Player = null;
                    reportDefaultResult(callbackId, true);
                }
            });
            mp3Player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mp3Player.release();
                    mp3Player = null;
                    Toast.makeText(activity, "播放发生错误", Toast.LENGTH_SHORT).show();
                    reportDefaultResult(callbackId, false);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            try {
                mp3Player.setDataSource(filePath);
                // prepare is synchronous and blocks the calling thread until the file is ready.
                mp3Player.prepare();
                mp3Player.start();
            } catch (Exception e) {
                mp3Player.release();
                mp3Player = null;
                reportDefaultResult(callbackId, false);
                e.printStackTrace();
            }
        }
    }

    private void stopAudio(final String callbackId) {
        stopPCM();
        stopMp3();

        // Reports success even when nothing was playing.
        reportDefaultResult(callbackId, true);
    }

    private void stopPCM() {
        // Only stops playback; the speexPlayer reference is kept and replaced on the next PCM
        // play.
        if (speexPlayer != null && speexPlayer.isPlaying()) {
            speexPlayer.stopPlay();
        }
    }

    private void stopMp3() {
        if (null != mp3Player) {
            // Stopped and released, then nulled so playMp3 builds a new player.
            mp3Player.stop();
            mp3Player.release();
            mp3Player = null;
        }
    }
}
