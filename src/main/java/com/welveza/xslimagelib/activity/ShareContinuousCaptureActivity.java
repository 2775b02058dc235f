/*
 * Runs a camera screen that takes up to a limit of photos in one session and returns their saved
 * file paths. A shutter tap counts the shot and asks DossierSurfaceView to capture.
 * onCameraCaptured then either saves the bytes through the SavePic AsyncTask, or first shows a
 * PreviewDialog whose OK button starts that save. Each successful write adds a LocalMedia to
 * selectedImageInfoList. isSaving blocks new shots and the finish button until the current shot is
 * saved or dropped. Leaving sends a "com.media.selected" local broadcast with the list and
 * callbackId. When leaving through the finish button, the limit dialog or a confirmed preview, it
 * also sets a RESULT_OK intent of path strings.
 */
package com.welveza.xslimagelib.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welveza.picture.entity.LocalMedia;
import com.welveza.xslimagelib.R;
import com.welveza.xslimagelib.util.BaseImageUtil;
import com.welveza.xslimagelib.view.CameraFocusFrameView;
import com.welveza.xslimagelib.view.DossierSurfaceView;
import com.welveza.xslimagelib.view.PreviewDialog;
import com.obleren.base.utils.ScreenUtil;

import java.io.IOException;
import java.util.ArrayList;

public class ShareContinuousCaptureActivity extends FragmentActivity implements DossierSurfaceView.OnCameraStatusListener {

    public static final String LIMIT = "limit";
    public static final String CALLBACK_ID = "callbackId";
    public static final String ISPREVIEW = "preview";

    private Context context;
    /**
     * True from a shutter tap until SavePic.onPostExecute or the preview cancel button clears it,
     * so only one capture is in flight at a time.
     */
    public boolean isSaving = false;
    public Dialog previewDialog;
    /**
     * Once set by the preview OK button it is never cleared. So in preview mode the activity
     * returns after the first confirmed shot has been saved.
     */
    public boolean previewOk;
    /**
     * Holds the latest capture's bytes so the preview OK listener can hand them to SavePic after
     * the dialog closes.
     */
    private byte[] data;
    private RelativeLayout ocrArea;
    private Button flashButton;
    private TextView camera_img;
    private TextView cancelButton;
    private TextView quit;
    private ProgressDialog progressDialog;
    private LinearLayout focusFrameContainer;
    private DossierSurfaceView mSurfaceView;
    private String imgPath;

    /**
     * Replaced in init by the LIMIT extra, with 9 as the fallback.
     */
    private int countLimit = 9;
    /**
     * Tracks the mode last sent to the surface view. FLASH_OFF, FLASH_AUTO and FLASH_ON are 0, 1
     * and 2, which lets the click handler advance it with modulo 3.
     */
    private int flashStatus = FLASH_OFF;
    public static final int FLASH_AUTO = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 2;
    /**
     * Counts shots taken, including one that may still be saving. It is decremented when a write
     * fails or a preview is cancelled.
     */
    private int picSize = 0;
    private ArrayList<LocalMedia> selectedImageInfoList = new ArrayList<LocalMedia>();
    private String callbackId;
    private boolean isPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsl_image_lib_custom_camera);
        this.context = this;
        initView();
        init();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        this.focusFrameContainer = (LinearLayout) findViewById(R.id.focus_frame_container);
        this.mSurfaceView = (DossierSurfaceView) findViewById(R.id.mSurfaceView);
        this.camera_img = (TextView) findViewById(R.id.camera_btn);
        this.quit = (TextView) findViewById(R.id.quit);
        this.ocrArea = (RelativeLayout) findViewById(R.id.camera_ocr_area);
        this.cancelButton = (TextView) findViewById(R.id.cancel_parent);
        this.flashButton = (Button) findViewById(R.id.flash_status);
    }

    private void init() {
        countLimit = getIntent().getIntExtra(LIMIT, 9);
        callbackId = getIntent().getStringExtra(CALLBACK_ID);
        isPreview = getIntent().getBooleanExtra(ISPREVIEW, false);
        this.mSurfaceView.setOnCameraStatusListener(this);
        ocrArea.setVisibility(View.GONE);
        mSurfaceView.setFlashStatus(FLASH_OFF);
    }

    private void setListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeGoBack();
            }
        });
        this.camera_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while a shot is saving are ignored. At the limit, the tap clears the flag
                // again and offers to finish instead of capturing.
                if (!isSaving) {
                    isSaving = true;
                    if (picSize < countLimit) {
                        picSize++;
                        mSurfaceView.takePicture();
                        // The count shown on the finish button is updated as soon as the capture
                        // is requested, before the bytes arrive.
                        quit.setText("确定(" + picSize + ")");
                    } else {
                        isSaving = false;
                        setBuilder();
                    }
                }
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least one counted shot and no save in progress. A shot still saving is
                // therefore never left out of the result.
                if (!isSaving && picSize > 0) {
                    returnValueAndQuit();
                }
            }
        });
        this.focusFrameContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 顶部预留
                        int offset = ScreenUtil.dip2px(context, 50);
                        // 底部预留
                        int bottomOffset = ScreenUtil.dip2px(context, 110);
                        // 屏幕高度
                        float height = ScreenUtil.getScreenHeight(context);
                        // 只有在顶部和底部预留区域之间才可以触摸对焦
                        if ((event.getY() > offset && event.getY() < (height - bottomOffset))) {
                            CameraFocusFrameView cameraFocusFrameView = new CameraFocusFrameView(context, event.getX(), event.getY());
                            // The frame view stays until onAutoFocus clears the container.
                            focusFrameContainer.addView(cameraFocusFrameView);
                            mSurfaceView.autoFocus();
                        }
                        break;
                    default:
                        break;
                }
                // Returns true for every action, so the container consumes all touches, including
                // those outside the focus band.
                return true;
            }
        });
        this.flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //三种闪光灯切换
                if (flashStatus == FLASH_OFF) {
                    flashButton.setBackgroundResource(R.drawable.camera_flash_btn_on);
                    mSurfaceView.setFlashStatus(FLASH_AUTO);
                } else if (flashStatus == FLASH_AUTO) {
                    flashButton.setBackgroundResource(R.drawable.camera_flash_btn_light);
                    mSurfaceView.setFlashStatus(FLASH_ON);
                } else if (flashStatus == FLASH_ON) {
                    flashButton.setBackgroundResource(R.drawable.camera_flash_btn_off);
                    mSurfaceView.setFlashStatus(FLASH_OFF);
                }
                flashStatus = ++flashStatus % 3;
            }
        });
    }

    private void returnValueAndQuit() {
        // Broadcasts first, then sets the result, then finishes. setResult has to come before
        // finish for the caller to receive the paths.
        sendSelectDoneEvent();
        setResult();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnValueAndQuit();
    }

    private void setResult() {
        ArrayList<String> paths = new ArrayList<String>();
        // Only shots whose file write succeeded are listed. A failed write is also taken out of
        // picSize.
        for (LocalMedia info : selectedImageInfoList) {
            paths.add(info.getPath());
        }
        Intent intent = new Intent();
        // The list is a serializable ArrayList of path strings under the key "path".
        intent.putExtra("path", paths);
        setResult(RESULT_OK, intent);
    }

    private void sendSelectDoneEvent() {
        Intent intent = new Intent("com.media.selected");
        intent.putExtra("type", 1);
        // The broadcast carries the LocalMedia objects themselves under "path", unlike the result
        // intent, which carries plain strings under the same key.
        intent.putExtra("path", selectedImageInfoList);
        intent.putExtra("callbackId", callbackId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void setBuilder() {
        new AlertDialog.Builder(context)
                .setTitle("本次最多可拍摄" + countLimit + "张")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        returnValueAndQuit();
                    }
                })
                .show();
    }

    @Override
    public void onCameraCaptured(byte[] data) {
        // Restarts the preview first, so the camera is live again while the shot is previewed or
        // saved.
        mSurfaceView.startRecapturePreview();
        this.data = data;
        // A new file name is chosen for each capture. Both it and the bytes are kept in fields
        // because the preview listeners read them later.
        imgPath = BaseImageUtil.getNormalImageFileName(this);
        if (isPreview) {
            previewDialog = new PreviewDialog(this, data, previewOkListener, previewCancelListener);
            previewDialog.show();
        } else {
            new SavePic(data, imgPath).execute();
        }

    }

    View.OnClickListener previewOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            previewOk = true;
            previewDialog.dismiss();
            // Saving starts only after the user confirms. With previewOk now true, onPostExecute
            // will also return and close the activity.
            new SavePic(data, imgPath).execute();
        }
    };
    View.OnClickListener previewCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            previewDialog.dismiss();
            // Takes back the count added by the shutter tap and reopens the shutter, without
            // writing anything.
            picSize--;
            isSaving = false;
            quit.setText("确定");
        }
    };

    @Override
    public void onAutoFocus(boolean success) {
        // Removes every focus frame, whether focusing succeeded or not.
        focusFrameContainer.removeAllViews();
    }

    @Override
    public void onConnectCameraFailed() {
        Toast.makeText(context, "启动相机失败，请重试", Toast.LENGTH_SHORT).show();
        // Closes without sending the selection broadcast or setting a result.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            beforeGoBack();
            return true;
        }
        return false;
    }

    private void beforeGoBack() {
        // Checks saved shots, not picSize. A shot still being written does not trigger the
        // confirmation.
        if (selectedImageInfoList.size() > 0) {
            new AlertDialog.Builder(context)
                    .setTitle("要放弃拍摄的内容吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The list is cleared before broadcasting, so listeners get an empty
                            // selection. No result is set, so the caller sees the default
                            // RESULT_CANCELED.
                            selectedImageInfoList.clear();
                            sendSelectDoneEvent();
                            finish();
                        }
                    })
                    .show();
        } else {
            sendSelectDoneEvent();
            finish();
        }
    }

    /**
     * Inner class, so it can update the outer activity's list, counter, label and shared
     * progressDialog. onPreExecute and onPostExecute run on the main thread, and doInBackground
     * writes the file off it.
     */
    public class SavePic extends AsyncTask<String, Void, String> {
        private byte[] data;
        private String imagePath;

        public SavePic(byte[] data, String imgPath) {
            super();
            this.data = data;
            this.imagePath = imgPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(context, "正在处理数据...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any IOException falls through to return null, and onPostExecute treats null as a
                // failed save.
                BaseImageUtil.saveByteArrayToFile(imagePath, data);
                return imagePath;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissLoading();
            if (s != null) {
                LocalMedia info = new LocalMedia();
                info.setPath(s);
                selectedImageInfoList.add(info);
            } else {
                picSize--;
                // Shows the count only while at least one shot remains. For example, failing on
                // the only shot drops picSize from 1 to 0 and shows plain "确定".
                quit.setText(picSize > 0 ? "确定(" + picSize + ")" : "确定");
                Toast.makeText(context, "照片保存失败，请重试", Toast.LENGTH_SHORT).show();
            }
            isSaving = false;
            // Drops the task's reference to the image bytes once they are written or given up.
            data = null;
            if (previewOk) returnValueAndQuit();
        }

        // 弹出进度ProgressDialog
        public ProgressDialog showLoading(Context context, String showString) {
            String showMessage = "";
            // Reuses the dialog already showing, so calls that overlap open only one.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(context, showMessage, showString,
                        true, false);
                // Overrides the false passed to show just above, so the back key can dismiss the
                // dialog. Touches outside it still cannot.
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            return progressDialog;
        }


        // 取消进度ProgressDialog
        public void dismissLoading() {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Clearing the field makes the next showLoading create a new dialog instead of
                // checking a dismissed one.
                progressDialog = null;
            }
        }
    }

}
