/*
 * Uploads local files in two steps. On an IO thread it posts the user's session key and the
 * storage space name to the upload-token endpoint and emits the token from the response. On the
 * main thread it builds FileUploaderOptions from that token and keyRoot and passes the files to
 * the shared FileUploader, which reports progress and results through uploadCallback. An exception
 * while fetching the token only shows a toast, and no upload starts.
 */
package com.welveza.xslimagelib.util;

import android.content.Context;
import android.widget.Toast;

import com.welveza.cloud.FileUploader;
import com.welveza.cloud.FileUploaderOptions;
import com.welveza.cloud.callback.UploadCallback;
import com.welveza.cloud.domain.UploadToken;
import com.welveza.xslimagelib.network.AppUrls;
import com.obleren.base.utils.UserCenterUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FileUploadUtil {

    /**
     * Returns immediately. The subscription is not returned, so callers cannot cancel the token
     * request.
     */
    public static void startUpload(final Context context, final String space, final String keyRoot, final List<String> localFileUrls, final UploadCallback uploadCallback) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                //生成token
                FormBody requestBody = new FormBody.Builder()
                        .add("sessionKey", UserCenterUtil.getUserToken(context))
                        .add("space", space)
                        .build();
                // A new client is built for each call, with a 15 s connect timeout, a 30 s read
                // timeout and retry on connection failure.
                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Request request = new Request.Builder()
                        .url(AppUrls.UPLOAD_TOKEN)
                        .post(requestBody).build();
                try {
                    // execute() blocks, which is acceptable here because the request runs on
                    // Schedulers.io().
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        UploadToken uploadToken = UploadToken.parse(json);
                        // On success the method returns right after emitting the token.
                        subscriber.onNext(uploadToken.getToken());
                        return;
                    }
                    // For a response that is not successful, the body is closed and control falls
                    // through, emitting an empty token so the upload is still started.
                    response.body().close();
                }catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext("");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String token) {
                        // Runs on the main thread because of observeOn. keyRoot becomes the prefix
                        // passed to the uploader.
                        FileUploaderOptions options = new FileUploaderOptions.Builder().token(token)
                                .keyRoot(keyRoot)
                                .build();
                        FileUploader.getInstance().uploadFiles(localFileUrls, options, uploadCallback);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A fixed short toast is shown for any error, followed by logging of the
                        // stack trace.
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                        throwable.printStackTrace();
                    }
                });

    }
}
