/*
 * Downloads an audio file from a URL into the external record directory and reports the saved path
 * through a callback. downloadAudio shows a loading dialog, then builds an RxJava chain. The
 * request runs on the io scheduler and emits the response body stream. flatMap copies that stream
 * to a file and emits its path. The result is delivered on the main thread, where the dialog is
 * dismissed before onSuccess or onFailed is called.
 */
package com.welveza.xslaudiolib.util;

import android.content.Context;
import android.widget.Toast;

import com.obleren.base.utils.NetworkUtil;
import com.obleren.base.utils.io.BaseIOUtils;
import com.obleren.base.utils.io.IOUtils;
import com.obleren.base.views.ProgressDialogWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AudioDownloader {

    /**
     * Receives the outcome on the main thread: the saved file path on success, or the throwable's
     * message, which may be null, on failure.
     */
    public interface AudioDownloadCallback{
        public void onSuccess(String filePath);
        public void onFailed(String message);
    }

    /**
     * The class lock is held only while the chain is built and subscribed; the request and file
     * copy run later on io threads, so concurrent downloads are not serialized by it.
     */
    public static synchronized void downloadAudio(Context context, final String url, final AudioDownloadCallback callback) {
        String netState = NetworkUtil.getNetworkType(context);
        // Proceeds only when the network type is non-empty; otherwise it returns without a dialog,
        // a toast or any callback.
        if (!("").equals(netState)) {
            ProgressDialogWrapper.showLoading(context ,"正在下载音频文件...");
            Observable.create(new Observable.OnSubscribe<InputStream>() {
                @Override
                public void call(final Subscriber<? super InputStream> subscriber) {
                    try {
                        URL realUrl = new URL(url);
                        OkHttpClient client = new OkHttpClient.Builder()
                                .connectTimeout(15, TimeUnit.SECONDS)
                                .readTimeout(30, TimeUnit.SECONDS)
                                .build();
                        Request request = new Request.Builder()
                                .method("GET", null)
                                .url(realUrl)
                                .addHeader("Accept-Language", "zh-CN")
                                .addHeader("Referer", realUrl.toString())
                                .addHeader("Charset", "UTF-8")
                                .addHeader("Connection", "Keep-Alive")
                                .build();
                        // execute() blocks the calling thread, which is why the subscription is
                        // moved to Schedulers.io() below.
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            // The open body stream is handed downstream unclosed; the flatMap step
                            // closes it after copying.
                            subscriber.onNext(response.body().byteStream());
                        } else {
                            // A non-2xx response passes no stream on, so its body is closed here
                            // before the error is reported.
                            response.body().close();
                            subscriber.onError(new Exception("Audio download request failed."));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<InputStream, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(InputStream inputStream) {
                            FileOutputStream outputStream = null;
                            File file = null;
                            try {
                                String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                                String filePath = BaseIOUtils.getExternalDirForRecord().toString() + "/" + fileName;

                                file = new File(filePath);

                                // An existing file with the same name is reused, and
                                // FileOutputStream truncates it before writing.
                                if (!file.exists()) {
                                    if (!file.getParentFile().exists()) {
                                        file.getParentFile().mkdirs();
                                    }
                                    file.createNewFile();
                                }

                                outputStream = new FileOutputStream(file);

                                // Copies in 4 KB chunks; read returns -1 at end of stream, and
                                // only the bytes actually read are written.
                                byte byteBuffer[] = new byte[4096];
                                int size = -1;
                                while ((size = inputStream.read(byteBuffer)) != -1) {
                                    outputStream.write(byteBuffer, 0, size);
                                }

                                return Observable.just(filePath);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Deletes the partly written file so a failed download leaves no
                                // truncated audio behind.
                                if (file != null) {
                                    file.delete();
                                }
                                return Observable.error(e);
                            } finally {
                                IOUtils.closeQuietly(outputStream);
                                IOUtils.closeQuietly(inputStream);
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            ProgressDialogWrapper.dismissLoading();
                            callback.onSuccess(s);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Errors from both the request and the copy end here; the dialog is
                            // dismissed, then the callback runs and a failure toast is shown.
                            ProgressDialogWrapper.dismissLoading();
                            throwable.printStackTrace();
                            callback.onFailed(throwable.getMessage());
                            Toast.makeText(context ,"下载失败...", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
