/*
 * Uploads local files in two steps. First, on an RxJava io thread, it posts the user session key
 * and target space to the upload-token URL. Then, on the main thread, it hands the returned token,
 * the key root and the file list to the FileUploader singleton, which reports through the caller's
 * UploadCallback. A network or parse exception skips the upload and shows a short failure toast
 * instead.
 */
package com.welveza.xslwebview.util;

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
     * 开始上传文件
     *
     * @param localFileUrls  本地文件路径
     * @param uploadCallback 上传回调
     * @param space          上传空间
     */
    public static void startUpload(final Context context, final String space, final String keyRoot,
                                   final List<String> localFileUrls, final UploadCallback uploadCallback) {

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                FormBody requestBody = new FormBody.Builder()
                        .add("sessionKey", UserCenterUtil.getUserToken(context))
                        .add("space", space)
                        .build();
                OkHttpClient tokenOkHttpClient = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                Request request = new Request.Builder().url(AppUrls.UPLOAD_TOKEN)
                        .post(requestBody).build();
                Response response;
                try {
                    // execute() blocks, which is why the request runs inside the Observable on the
                    // io scheduler rather than on the caller's thread.
                    response = tokenOkHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        UploadToken uploadToken = UploadToken.parse(result);
                        // Returning right after onNext keeps the empty fallback token below from
                        // being emitted as a second value.
                        subscriber.onNext(uploadToken.getToken());
                        return;
                    }
                    // A non-successful HTTP status is not passed on as an error. The body is
                    // closed and an empty token is emitted, so the upload step still runs, with an
                    // empty token.
                    response.body().close();
                } catch (Exception e) {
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
                    public void call(String uploadToken) {

                        FileUploaderOptions options = new FileUploaderOptions.Builder()
                                .token(uploadToken)
                                .keyRoot(keyRoot)
                                .build();

                        FileUploader.getInstance()
                                .uploadFiles(localFileUrls, options, uploadCallback);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only errors from fetching the token reach here; uploadCallback is not
                        // told about them.
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                        throwable.printStackTrace();
                    }
                });
    }
}
