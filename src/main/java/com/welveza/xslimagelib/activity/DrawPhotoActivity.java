/*
 * Lets the user paint a mosaic over one image, upload the edited copy and return its URL. onCreate
 * reads the FILE_PATH extra and resolves it to a local path; if that path is non-empty,
 * ImageThread builds a MosaicImageView off the main thread and posts it to the GetImage handler,
 * which shows a loading dialog and then puts the view into imageContent. A local broadcast with
 * ACTION_INIT dismisses that dialog. The save button renders the edited bitmap, writes it as a
 * temp JPEG, uploads it and returns the resulting URL as RESULT_OK. The title back button and the
 * back key both go through a confirmation dialog.
 */
package com.welveza.xslimagelib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welveza.cloud.callback.UploadCallback;
import com.welveza.xslimagelib.R;
import com.welveza.xslimagelib.listener.CommonDialogCallback;
import com.welveza.xslimagelib.network.AppUrls;
import com.welveza.xslimagelib.util.BaseImageUtil;
import com.welveza.xslimagelib.util.CommonDialogUtil;
import com.welveza.xslimagelib.util.FileUploadUtil;
import com.welveza.xslimagelib.util.FileUtils;
import com.welveza.xslimagelib.util.ProgressDialogWrapper;
import com.welveza.xslimagelib.view.MosaicImageView;

import java.lang.ref.WeakReference;
import java.util.Collections;

/**
 * 用于绘制马赛克的页面
 */
public class DrawPhotoActivity extends Activity {

    /**
     * Set on each save to a new timestamped file; the upload success callback reads it again to
     * build the returned URL.
     */
    private String tempLocalFilePath;//临时图片本地文件路径
    /**
     * Null until the handler receives ADD_MOSAIC_VIEW, and stays null if the local path is empty.
     * The save and seek-bar handlers check for this and do nothing while it is null.
     */
    private MosaicImageView touchView;
    public Context context;
    private GetImage handler;
    public LinearLayout imageContent;
    private String fileLocalPath;
    /**
     * The raw FILE_PATH extra. It is resolved to fileLocalPath for loading, and its key root
     * prefixes both the upload key and the returned URL.
     */
    private String fileNetPath;//网络图片路径

    public static final String CALLBACK_ID = "callbackId";

    // Intent 的参数名
    public static final String EXTRA_KEY_MOSAIC_IMAGE_URL = "mosaic_image_url";
    public static final String FILE_PATH = "filepath";

    //Handle Id
    public static final int START_LOADING = 0;
    public static final int ADD_MOSAIC_VIEW = 1;
    /**
     * Request code that startByImageUri passes to startActivityForResult, so the caller can match
     * the result in onActivityResult.
     */
    public static final int MOSAIC_REQUEST_CODE = 300;

    public static final String ACTION_INIT = "xsl.image.mosaic.loaded";
    public BroadcastReceiver broadcastReceiver = null;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Created on the main thread, so the no-argument Handler constructor binds it to the main
        // Looper. That is why messages from ImageThread are handled on the UI thread.
        handler = new GetImage();
        setContentView(R.layout.xsl_image_lib_draw_photo);
        initView();
        registerBroadcast();
        this.fileNetPath = getIntent().getStringExtra(FILE_PATH);
        // If this comes back empty, no loading thread starts and the page stays blank.
        this.fileLocalPath = FileUtils.findRealPath(fileNetPath);
        if (!TextUtils.isEmpty(fileLocalPath)) {
            ImageThread imageThread = new ImageThread(new WeakReference<Context>(context), handler, fileLocalPath);
            imageThread.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
        if (handler != null) {
            // Drops any ADD_MOSAIC_VIEW still queued from ImageThread, so no view is added to a
            // destroyed layout.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void registerBroadcast() {
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                ProgressDialogWrapper.dismissLoading();
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter(ACTION_INIT));
    }

    private void initView() {
        imageContent = (LinearLayout) findViewById(R.id.draw_photo_view);
        ImageView save = (ImageView) findViewById(R.id.back_title_right_img);
        save.setImageResource(R.drawable.icon_ok);
        TextView title = (TextView) findViewById(R.id.back_title_title);
        title.setText("马赛克");
        findViewById(R.id.back_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchView != null) {
                    Bitmap newBitmap = touchView.generateBitmap();
                    // The file name is the current time in milliseconds plus ".jpeg". getFileName
                    // of this path becomes the last part of the returned URL.
                    tempLocalFilePath = FileUtils.getTempFolderPath() + "/" + System.currentTimeMillis() + ".jpeg";
                    boolean result = BaseImageUtil.saveToOriginBitmap(newBitmap, tempLocalFilePath);
                    // The bitmap can be released here because the upload reads the file just
                    // written, not the bitmap.
                    newBitmap.recycle();
                    if (result) {
                        // The upload key root comes from the original network path, so the edited
                        // copy sits under the same prefix as the source image.
                        FileUploadUtil.startUpload(DrawPhotoActivity.this, "social", FileUtils.getKeyRoot(fileNetPath), Collections.singletonList(tempLocalFilePath), new UploadCallback() {
                            @Override
                            public void onSuccess() {
                                //mosaicImageUrl: 转换生成的马赛克图片的URL
                                String mosaicImageUrl = AppUrls.QINIU_SOCIAL_URL + "/" + FileUtils.getKeyRoot(fileNetPath) + FileUtils.getFileName(tempLocalFilePath);
                                Intent intent = new Intent();
                                // This literal key has the same value as
                                // EXTRA_KEY_MOSAIC_IMAGE_URL, which callers read the result with.
                                intent.putExtra("mosaic_image_url", mosaicImageUrl);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onFailure(String s) {
                                Log.d("FileUploader", "onFailure: " + s);
                                Toast.makeText(DrawPhotoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(v.getContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Set before the listener is attached, so the starting multiple is not pushed to the view
        // here. Worked example: at progress 50, a later change gives 1 + 50 / 100.0 = 1.5.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                if (touchView != null) {
                    touchView.setStrokeMultiples(1 + (float) (progress / 100.0));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applies the last tracked value again. The view then gets that final multiple
                // before removeStrokeView is called on it.
                seekBar.setProgress(progress);
                if (touchView != null) {
                    touchView.setStrokeMultiples(1 + (float) (progress / 100.0));
                    touchView.removeStrokeView();
                }
            }
        });
    }

    public static void startByImageUri(Activity activity, String imageUri) {
        Intent intent = new Intent(activity, DrawPhotoActivity.class);
        intent.putExtra(FILE_PATH, imageUri);
        activity.startActivityForResult(intent, MOSAIC_REQUEST_CODE);
    }

    /**
     * Static, so it holds no implicit reference to the activity. Context is taken from the weak
     * reference once, in the constructor, and run does nothing if it was already gone by then.
     */
    private static class ImageThread extends Thread {
        private GetImage handler;
        private Context context;
        private String filePath;

        public ImageThread(WeakReference<Context> weakReference, GetImage handler, String filePath) {
            this.handler = handler;
            this.filePath = filePath;
            context = weakReference.get();
        }

        public void run() {
            if (context != null) {
                // Sent before the slow setImagePath call, so the loading dialog appears while the
                // image is decoded.
                handler.sendMessage(handler.obtainMessage(START_LOADING));
                MosaicImageView mosaicImageView = new MosaicImageView(context);
                mosaicImageView.setImagePath(filePath);
                Message msg = handler.obtainMessage();
                msg.what = ADD_MOSAIC_VIEW;
                msg.obj = mosaicImageView;
                handler.sendMessage(msg);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class GetImage extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_LOADING:
                    ProgressDialogWrapper.showLoading(context, "加载中...");
                    break;
                case ADD_MOSAIC_VIEW:
                    // Takes out any earlier mosaic view, so imageContent never holds more than one
                    // from this handler.
                    if (touchView != null)
                        imageContent.removeView(touchView);
                    touchView = (MosaicImageView) msg.obj;
                    imageContent.addView(touchView);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private void goBack() {
        // Only the cancel-button callback acts: it recycles both bitmaps and finishes. The OK
        // callback is empty and leaves the user on the page.
        CommonDialogUtil.showCommonDialog(context, "", "编辑将不被保存，是否退出？", "确定", "取消", new CommonDialogCallback() {
            @Override
            public void onOKButtonClick() {
            }

            @Override
            public void onCancelButtonClick() {
                // If touchView is null, or a bitmap field is, the exception is caught and printed,
                // so finish still runs.
                try {
                    touchView.sourceBitmap.recycle();
                    touchView.mosaicBitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that it opens the confirmation dialog instead of closing the
        // page. Every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

}
