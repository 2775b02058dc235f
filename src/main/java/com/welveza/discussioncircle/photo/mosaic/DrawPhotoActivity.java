/*
 * Screen that loads one image, lets the user paint mosaic over it and uploads the result.
 * startByImageUri puts the image URI and upload settings into the intent; onCreate reads them,
 * wires the toolbar and slider, and starts LoadImageTask, which builds a MosaicImageView off the
 * main thread and adds it to the layout. Saving renders the view to a JPEG in the temp folder,
 * then UploadTokenTask posts sessionKey and space to tokenStorageUrl for a token and hands the
 * file to FileUploader. onUploadFinished closes the loading dialog and on success returns a URL
 * built from serviceId, keyRoot and the file name.
 */
package com.welveza.discussioncircle.photo.mosaic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.haozhixin.discussioncircle.R;
import com.welveza.cloud.FileUploader;
import com.welveza.cloud.FileUploaderOptions;
import com.welveza.cloud.callback.UploadCallback;
import com.welveza.cloud.domain.UploadToken;
import com.welveza.xslimagelib.listener.CommonDialogCallback;
import com.welveza.xslimagelib.util.BaseImageUtil;
import com.welveza.xslimagelib.util.CommonDialogUtil;
import com.welveza.xslimagelib.util.FileUtils;
import com.welveza.xslimagelib.util.ProgressDialogWrapper;
import com.welveza.xslimagelib.view.MosaicImageView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 圈子图片打马赛克：编辑后的图片上传到 keyRoot 下（凭证由 tokenStorageUrl 用 sessionKey 申请），
 * 返回 RESULT_OK，extra "extra_key_mosaic_image_url" 为新图片地址（serviceId/keyRoot文件名）。
 */
public class DrawPhotoActivity extends Activity {

    /**
     * startByImageUri always uses this code, so the caller's onActivityResult should match it
     * before reading EXTRA_KEY_MOSAIC_IMAGE_URL.
     */
    public static final int REQUEST_CODE_MOSAIC = 1000;

    /**
     * Set only together with RESULT_OK; the value is serviceId, a slash, then keyRoot joined
     * directly to the file name, so keyRoot must bring its own trailing separator.
     */
    public static final String EXTRA_KEY_MOSAIC_IMAGE_URL = "extra_key_mosaic_image_url";

    /**
     * Only startByImageUri writes these extras; an intent built any other way leaves the matching
     * fields null.
     */
    private static final String EXTRA_IMAGE_URI = "imageUri";
    private static final String EXTRA_SESSION_KEY = "sessionKey";
    private static final String EXTRA_KEY_ROOT = "keyRoot";
    private static final String EXTRA_TOKEN_STORAGE_URL = "tokenStorageUrl";
    private static final String EXTRA_SERVICE_ID = "serviceId";

    /** 上传空间 */
    private static final String UPLOAD_SPACE = "social";

    /**
     * Null until LoadImageTask succeeds; saving and the slider check it, and a later load replaces
     * it.
     */
    private MosaicImageView touchView;
    private LinearLayout imageContent;
    private String sessionKey;
    private String keyRoot;
    private String tokenStorageUrl;
    private String serviceId;
    /**
     * Kept so onDestroy can unregister the same receiver instance that onCreate registered.
     */
    private BroadcastReceiver loadedReceiver;

    public static void startByImageUri(Activity activity, String imageUri, String sessionKey, String keyRoot,
                                       String tokenStorageUrl, String serviceId) {
        Intent intent = new Intent(activity, DrawPhotoActivity.class);
        intent.putExtra(EXTRA_IMAGE_URI, imageUri);
        intent.putExtra(EXTRA_SESSION_KEY, sessionKey);
        intent.putExtra(EXTRA_KEY_ROOT, keyRoot);
        intent.putExtra(EXTRA_TOKEN_STORAGE_URL, tokenStorageUrl);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        // Started for a result so the new image URL comes back to the calling activity's
        // onActivityResult.
        activity.startActivityForResult(intent, REQUEST_CODE_MOSAIC);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsl_image_lib_draw_photo);
        Intent intent = getIntent();
        sessionKey = intent.getStringExtra(EXTRA_SESSION_KEY);
        keyRoot = intent.getStringExtra(EXTRA_KEY_ROOT);
        tokenStorageUrl = intent.getStringExtra(EXTRA_TOKEN_STORAGE_URL);
        serviceId = intent.getStringExtra(EXTRA_SERVICE_ID);
        // Views must be bound before loading starts, because LoadImageTask.onPostExecute adds the
        // image view into imageContent.
        initView();

        // The loading dialog closes when the image library's local broadcast arrives, which per
        // LoadImageTask's comment is sent once the image is shown, not when the task ends.
        loadedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ProgressDialogWrapper.dismissLoading();
            }
        };
        // Registered before the load starts, so a broadcast sent after the view appears already
        // finds this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(loadedReceiver,
                new IntentFilter(com.welveza.xslimagelib.activity.DrawPhotoActivity.ACTION_INIT));

        String imageUri = intent.getStringExtra(EXTRA_IMAGE_URI);
        // Without an image URI nothing loads, touchView stays null and the save button does
        // nothing.
        if (!TextUtils.isEmpty(imageUri)) {
            // The path returned by FileUtils.findRealPath becomes params[0] in doInBackground.
            new LoadImageTask().execute(FileUtils.findRealPath(imageUri));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the registration in onCreate; otherwise LocalBroadcastManager keeps the
        // receiver and, through it, this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loadedReceiver);
        // Closes a dialog that is still showing when the activity ends during loading or
        // uploading.
        ProgressDialogWrapper.dismissLoading();
    }

    private void initView() {
        imageContent = (LinearLayout) findViewById(R.id.draw_photo_view);
        TextView title = (TextView) findViewById(R.id.back_title_title);
        title.setText("马赛克");
        ImageView save = (ImageView) findViewById(R.id.back_title_right_img);
        save.setImageResource(R.drawable.icon_ok);
        findViewById(R.id.back_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndUpload();
            }
        });
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Set before the listener is attached and while touchView is null, so no multiple is
        // applied until the user moves the slider.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (touchView != null) {
                    // Progress p gives 1 + p / 100, so 50 gives 1.5 and 100 gives 2.0; 100.0 keeps
                    // the division in floating point, where integer division would give 1 for
                    // every p below 100.
                    touchView.setStrokeMultiples(1 + (float) (progress / 100.0));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (touchView != null) {
                    // Runs once when the finger leaves the slider, not on each progress step.
                    touchView.removeStrokeView();
                }
            }
        });
    }

    /**
     * 保存编辑后的图片到临时目录并上传，成功后返回新地址
     */
    private void saveAndUpload() {
        // Nothing to save until an image has been loaded.
        if (touchView == null) {
            return;
        }
        Bitmap bitmap = touchView.generateBitmap();
        if (bitmap == null) {
            return;
        }
        // The file is named by the current time in milliseconds, for example 1700000000000.jpeg,
        // and that name also ends the URL returned on success.
        final String localPath = FileUtils.getTempFolderPath() + "/" + System.currentTimeMillis() + ".jpeg";
        boolean saved = BaseImageUtil.saveToOriginBitmap(bitmap, localPath);
        // Only the written file is used from here on, so the bitmap is recycled right away and
        // must not be touched again.
        bitmap.recycle();
        // A failed write returns before any dialog is shown, so there is nothing to dismiss.
        if (!saved) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the token request starts; onUploadFinished dismisses it for both success
        // and failure.
        ProgressDialogWrapper.showLoading(this, "保存中...");
        // The token request runs in an AsyncTask because OkHttp's execute blocks its thread.
        new UploadTokenTask(localPath).execute();
    }

    private void onUploadFinished(boolean success, String localPath) {
        // Reached from UploadTokenTask when no token arrives and from both FileUploader callbacks,
        // so each save ends here once.
        ProgressDialogWrapper.dismissLoading();
        if (success) {
            Intent data = new Intent();
            // Example: serviceId svc and keyRoot img/ with a file name of 1700.jpeg give
            // svc/img/1700.jpeg.
            data.putExtra(EXTRA_KEY_MOSAIC_IMAGE_URL, serviceId + "/" + keyRoot + FileUtils.getFileName(localPath));
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            // On failure the activity stays open with the edits still in touchView, so saving
            // again writes a new file and retries.
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void goBack() {
        // Both the toolbar back arrow and the hardware back key lead here, and finish runs only
        // from this dialog's callback.
        CommonDialogUtil.showCommonDialog(this, "", "编辑将不被保存，是否退出？", "确定", "取消", new CommonDialogCallback() {
            @Override
            public void onOKButtonClick() {
            }

            @Override
            public void onCancelButtonClick() {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default finish and sends it through goBack's dialog
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 在后台读取图片并生成马赛克图，图片显示后 MosaicImageView 发送广播关闭加载框
     */
    private class LoadImageTask extends AsyncTask<String, Void, MosaicImageView> {

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before loading; closed by the broadcast receiver, or by the
            // failure branch in onPostExecute.
            ProgressDialogWrapper.showLoading(DrawPhotoActivity.this, "加载中...");
        }

        @Override
        protected MosaicImageView doInBackground(String... params) {
            // The view is built off the main thread with the activity as context and only joins
            // the window later in onPostExecute.
            MosaicImageView view = new MosaicImageView(DrawPhotoActivity.this);
            view.setImagePath(params[0]);
            return view;
        }

        @Override
        protected void onPostExecute(MosaicImageView view) {
            // If the user left during loading, the view is dropped instead of being added to a
            // finishing activity.
            if (isFinishing()) {
                return;
            }
            // A null sourceBitmap means no image came out of setImagePath, so the dialog is closed
            // here directly and touchView stays as it was.
            if (view.sourceBitmap == null) {
                ProgressDialogWrapper.dismissLoading();
                Toast.makeText(DrawPhotoActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Removes any earlier view so imageContent holds one MosaicImageView at a time.
            if (touchView != null) {
                imageContent.removeView(touchView);
            }
            touchView = view;
            imageContent.addView(touchView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 申请上传凭证（POST sessionKey、space），再上传文件
     */
    private class UploadTokenTask extends AsyncTask<Void, Void, String> {
        /**
         * The saved JPEG; it is uploaded and also supplies the file name in the returned URL.
         */
        private final String localPath;

        UploadTokenTask(String localPath) {
            this.localPath = localPath;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // A separate client from OKHttpHelper's shared one, with the same 15 s connect and
                // 30 s read timeouts.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                FormBody body = new FormBody.Builder()
                        .add("sessionKey", sessionKey == null ? "" : sessionKey)
                        .add("space", UPLOAD_SPACE)
                        .build();
                // Blocks until the server answers; a null or malformed tokenStorageUrl throws and
                // lands in the catch.
                Response response = client.newCall(new Request.Builder().url(tokenStorageUrl).post(body).build()).execute();
                if (response.isSuccessful()) {
                    // A body that does not parse to a token, or a token object without a value,
                    // both come back as null.
                    UploadToken token = UploadToken.parse(response.body().string());
                    return token == null ? null : token.getToken();
                }
                response.close();
            } catch (Exception e) {
                // Network, URL and parse errors all end as a null result, which onPostExecute
                // treats as a failed upload.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String token) {
            // Without a token the upload is skipped and the failure path runs at once.
            if (TextUtils.isEmpty(token)) {
                onUploadFinished(false, localPath);
                return;
            }
            // The same keyRoot is used again in onUploadFinished to build the returned URL, so the
            // two stay consistent.
            FileUploaderOptions options = new FileUploaderOptions.Builder().token(token).keyRoot(keyRoot).build();
            // Uploads a one-file list; success and failure each call onUploadFinished with the
            // same localPath.
            FileUploader.getInstance().uploadFiles(Collections.singletonList(localPath), options, new UploadCallback() {
                @Override
                public void onSuccess() {
                    onUploadFinished(true, localPath);
                }

                @Override
                public void onFailure(String s) {
                    onUploadFinished(false, localPath);
                }
            });
        }
    }
}
