/*
 * Runs a custom camera screen that captures photos into a result list and returns it to the
 * caller. Options arrive as a JSON "params" extra, and crop mode turns off preview. A tap on the
 * shutter asks CameraSurfaceView for a picture, and its onCameraCaptured callback either shows a
 * preview dialog or starts SavePic to write the bytes to a file. In crop mode the saved file goes
 * to a UCrop screen, and onActivityResult adds the cropped path instead. Every exit goes through a
 * local broadcast of the list; the quit paths via returnValueAndQuit also set RESULT_OK with the
 * path strings.
 */
package com.welveza.picture.takePhoto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.welveza.picture.R;
import com.welveza.picture.config.PictureMimeType;
import com.welveza.picture.config.PictureSelectionConfig;
import com.welveza.picture.entity.LocalMedia;
import com.welveza.picture.tools.StringUtils;
import com.welveza.picture.utils.CropUtil;
import com.obleren.base.utils.ScreenUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropMulti;
import com.yalantis.ucrop.model.CutInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraCaptureActivity extends FragmentActivity implements CameraSurfaceView.OnCameraStatusListener {

    private int size;

    private CameraSurfaceView mSurfaceView;
    private LinearLayout focusFrameContainer;
    private TextView camera_img;
    private TextView quit;
    private Context context;
    private boolean isPreview;
    private boolean isCrop;
    public Dialog previewDialog;
    /**
     * Set only by the preview confirm button, so that SavePic's onPostExecute returns the result
     * and closes the screen once the picture is written.
     */
    public boolean previewOk;
    /**
     * True from a shutter tap until the save finishes or the preview is cancelled; while set, both
     * the shutter and the quit button ignore taps.
     */
    public boolean isSaving = false;
    /**
     * Bytes and target file path of the latest capture, kept so the preview confirm listener can
     * start a save after the dialog closes.
     */
    private byte[] data;
    private String imgPath;
    /**
     * The JSON option replaces this default, and with params present but no "maxPhotoCount" it
     * becomes 1.
     */
    private int countLimit = 9;
    private ArrayList<LocalMedia> selectedImageInfoList;   //返回值
    private RelativeLayout ocrArea;

    private TextView cancelButton;
    private Button flashButton;
    private Button cameraChangeButton;

    private int width;
    private int height;

    public static final int FLASH_OFF = 0;
    public static final int FLASH_AUTO = 1;
    public static final int FLASH_ON = 2;

    /**
     * Flash mode the button last applied, one of FLASH_OFF, FLASH_AUTO or FLASH_ON, advanced on
     * each tap.
     */
    private int flashStatus = FLASH_OFF;

    private ProgressDialog progressDialog;

    /**
     * Count of shots the quit button reports and the limit check compares against countLimit.
     */
    private int picSize = 0;
    private String callbackId;

    public static final String LIMIT = "limit";
    public static final String ISPREVIEW = "preview";
    public static final String ISCROP = "cropping";
    public static final String CALLBACK_ID = "callbackId";
    private int surfaceHeight;


    public CameraCaptureActivity() {
        selectedImageInfoList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_camera);
        context = this;
        init();
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        focusFrameContainer = (LinearLayout) findViewById(R.id.focus_frame_container);
        mSurfaceView = (CameraSurfaceView) findViewById(R.id.ps_camera_surface_view);
        camera_img = (TextView) findViewById(R.id.camera_btn);
        quit = (TextView) findViewById(R.id.quit);
        ocrArea = (RelativeLayout) findViewById(R.id.camera_ocr_area);
        cancelButton = (TextView) findViewById(R.id.cancel_parent);
        flashButton = (Button) findViewById(R.id.flash_status);
        cameraChangeButton = (Button) findViewById(R.id.camera_change);
        if (isCrop) {
            cancelButton.setVisibility(View.GONE);
            quit.setVisibility(View.GONE);
        }
        mSurfaceView.setOnCameraStatusListener(this);
        ocrArea.setVisibility(View.GONE);
        mSurfaceView.setFlashStatus(FLASH_OFF);
    }

    /**
     * Reads options from the "params" JSON string extra; with no extra the field defaults stay in
     * force.
     */
    private void init() {

        String params = getIntent().getStringExtra("params");
        if (!StringUtils.isEmpty(params)) {
            JSONObject jsonParam = null;
            try {
                jsonParam = new JSONObject(params);
            } catch (JSONException e) {

            }
            size = jsonParam.optInt("size", 0);
            width = jsonParam.optInt("width", 0);
            height = jsonParam.optInt("height", 0);
            isPreview = jsonParam.optBoolean(ISPREVIEW, true);
            callbackId = jsonParam.optString(CALLBACK_ID);
            countLimit = jsonParam.optInt("maxPhotoCount", 1);
            isCrop = jsonParam.optBoolean(ISCROP, false);
            // A crop flow goes straight from save to the crop screen, so the preview dialog is
            // turned off.
            if(isCrop){
                isPreview = false;
            }
        }
    }


    private void setListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeGoBack();
            }
        });

        camera_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Marks a capture as in flight before asking the camera, so a second tap cannot
                // start another capture until the save or preview ends.
                if (!isSaving) {
                    isSaving = true;
                    if (picSize < countLimit) {
                        mSurfaceView.takePicture();
                        // Only the plain mode counts the shot at once; in preview mode the count
                        // isn't raised here, and crop mode leaves it unchanged.
                        if(!isCrop){
                            if(!isPreview){
                                ++picSize;
                                quit.setText("确定(" + picSize + ")");
                            }
                        }
                    } else {
                        // At the limit no capture starts, so the flag is cleared here and a dialog
                        // offers to return what is already taken.
                        isSaving = false;
                        setBuilder();
                    }
                }
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isSaving) {
                    if (picSize > 0) {
                        returnValueAndQuit();
                    }
                }
            }
        });
        // 触屏聚焦
        focusFrameContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float y_top = (float) ScreenUtil.dip2px(context, 50);//灰色区域高
                        float y_bottom = (float) ScreenUtil.dip2px(context, 110);//底部区域高
                        float y_window = (float) ScreenUtil.getScreenHeight(context);//屏幕高度
                        // Only taps between a 50dp top band and a 110dp bottom band start a focus;
                        // at density 3 on a 1920px screen that is y between 150 and 1590. The
                        // frame view added here is removed again in onAutoFocus.
                        if (event.getY() > y_top && event.getY() < y_window - y_bottom) {
                            CameraFocusFrameView cameraFocusFrameView = new CameraFocusFrameView(context, event.getX(), event.getY());
                            focusFrameContainer.addView(cameraFocusFrameView);
                            mSurfaceView.autoFocus();
                        }
                        break;
                }
                return true;
            }
        });

        // 闪光灯：关 -> 自动 -> 开 循环切换
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch applies the next mode to the camera and the modulo step below records
                // it: from FLASH_AUTO (1) the camera gets FLASH_ON and flashStatus becomes (1 + 1)
                // % 3 = 2.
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
                flashStatus = (flashStatus + 1) % 3;
            }
        });

        // 切换前后摄像头
        cameraChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSurfaceView.changeCamera();
            }
        });
    }

    /**
     * Broadcasts the list and sets the activity result before finish(), so both listeners and the
     * caller that started this screen receive the paths.
     */
    private void returnValueAndQuit() {
        sendSelectDoneEvent();
        setResult();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnValueAndQuit();
    }

    /**
     * Builds the caller's result as a list of plain path strings taken in capture order from
     * selectedImageInfoList.
     */
    private void setResult() {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia selectedImageInfo : selectedImageInfoList) {
            paths.add(selectedImageInfo.getPath());
        }
        Intent intent = new Intent();
        intent.putExtra("path", paths);
        setResult(RESULT_OK, intent);
    }

    /**
     * Sends the full LocalMedia list with type 1 and the caller's callbackId over a local
     * broadcast; an empty list is sent when the user discards or nothing was taken.
     */
    private void sendSelectDoneEvent() {
        Intent intent = new Intent("com.media.selected");
        intent.putExtra("type", 1);
        intent.putExtra("path", selectedImageInfoList);
        intent.putExtra("callbackId", callbackId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Shown when the shutter is tapped at the limit; the positive button returns the shots taken
     * so far and closes the screen.
     */
    private void setBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("本次最多可拍摄" + countLimit + "张")
                .setNegativeButton(
                        "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        returnValueAndQuit();
                    }
                }).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Handles the crop screen's answer: a single crop adds one path and returns at once, and a
        // multi crop adds every cut file before returning.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 结果回调
                case UCrop.REQUEST_CROP:
                    final Uri resultUri = UCrop.getOutput(result);
                    String cutPath = resultUri.getPath();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(cutPath);
                    selectedImageInfoList.add(localMedia);
                    returnValueAndQuit();
                    break;
                case UCropMulti.REQUEST_MULTI_CROP:
                    List<CutInfo> list = UCropMulti.getOutput(result);
                    for (CutInfo c : list
                            ) {
                        // Each entry keeps the cut file's path but takes its picture type from the
                        // source image path.
                        LocalMedia croppedMedia = new LocalMedia();
                        String pictureType = PictureMimeType.createImageType(c.getPath());
                        croppedMedia.setCut(true);
                        croppedMedia.setPath(c.getCutPath());
                        croppedMedia.setPictureType(pictureType);
                        selectedImageInfoList.add(croppedMedia);
                    }
                    returnValueAndQuit();
                    break;
            }
            // 裁剪失败
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // On a crop error the screen stays open and only the error message is shown.
            Throwable throwable = (Throwable) result.getSerializableExtra(UCrop.EXTRA_ERROR);
            showToast(throwable.getMessage());
        }
    }

    /**
     * Show a toast message
     *
     * @param msg
     */
    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * A simple AsyncTask to save image
     */
    public class SavePic extends AsyncTask<String, Void, String> {
        /**
         * This field shadows the activity's data field; onPostExecute clears only this copy.
         */
        private byte[] data;
        private String imagePath;

        public SavePic(byte[] data, String imagePath) {
            this.data = data;
            this.imagePath = imagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(context, "正在处理数据...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Writes the bytes on a worker thread and returns the path on success or null on an
            // IOException, which onPostExecute reads as failure.
            try {
                BaseImageUtil.saveByteArrayToFile(imagePath, data);
                return imagePath;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so it may touch the views, the shared list and the flags.
            dismissLoading();
            isSaving = false;
            data = null;
            if (result != null) {
                if (!isCrop) {
                    LocalMedia localImageInfo = new LocalMedia();
                    localImageInfo.setPath(imagePath);
                    selectedImageInfoList.add(localImageInfo);
                }
            } else {
                // Undoes the early count made at the shutter in plain mode and resets the quit
                // label, showing the bare label when the count drops to zero.
                if (!isCrop && !isPreview) {
                    --picSize;
                    quit.setText(picSize > 0 ? "确定(" + picSize + ")" : "确定");
                }
                showToast("保存图片失败");
            }
            if (previewOk) {
                returnValueAndQuit();
            }
            // Only a successful save in crop mode continues: it sets a 1:1 crop with quality 100
            // on the shared selection config and opens the crop screen on imgPath, whose result
            // comes back in onActivityResult.
            if (isCrop && result != null) {
                PictureSelectionConfig config = PictureSelectionConfig.getInstance();
                config.hideBottomControls = true;
                config.aspect_ratio_x = 1;
                config.aspect_ratio_y = 1;
                config.cropCompressQuality = 100;
                CropUtil.startCrop(CameraCaptureActivity.this, imgPath);
            }
        }

        /**
         * Reuses a dialog that is already showing, so overlapping saves share one loading dialog
         * instead of stacking several.
         */
        public ProgressDialog showLoading(Context context, String str) {
            if (progressDialog != null && progressDialog.isShowing()) {
            } else {
                progressDialog = ProgressDialog.show(context, "", str, true, false);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            return progressDialog;
        }

        /**
         * Clears the reference after dismissing so the next showLoading builds a fresh dialog.
         */
        public void dismissLoading() {

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }

        }
    }

    View.OnClickListener previewOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The flag must be set before the save starts, because onPostExecute checks it to
            // decide whether to return the result and close.
            previewOk = true;
            previewDialog.dismiss();
            new SavePic(data, imgPath).execute();
        }
    };
    View.OnClickListener previewCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            previewDialog.dismiss();
            // Drops the count by one, clears the capture guard and resets the quit label to its
            // bare form.
            picSize--;
            isSaving = false;
            quit.setText("确定");
        }
    };


    @Override
    public void onCameraCaptured(byte[] data) {
        // Restarts the camera preview right after a shot so the view doesn't stay frozen while the
        // dialog or save runs.
        mSurfaceView.startRecapturePreview();
        this.data = data;
        // A new file name is taken for each capture, so each saved shot gets its own path.
        imgPath = BaseImageUtil.getNormalImageFileName(CameraCaptureActivity.this);
        if (isPreview) {
            previewDialog = new PreviewDialog(CameraCaptureActivity.this, data, previewOkListener, previewCancelListener);
            previewDialog.show();
        } else {
            new SavePic(data, imgPath).execute();
        }
    }

    @Override
    public void onAutoFocus(boolean isAutoFocus) {
        // Clears every focus frame added by the touch handler once focusing completes, whether or
        // not it succeeded.
        focusFrameContainer.removeAllViews();
    }

    @Override
    public void onConnectCameraFailed() {
        Toast.makeText(context, "启动相机失败，请重试", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Consumes the back key and routes it to beforeGoBack; other keys return false without
     * reaching the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            beforeGoBack();
            return true;
        }
        return consumed;
    }

    /**
     * With pictures already taken, asks before discarding; confirming clears the list so the
     * broadcast carries no paths. With none taken it broadcasts an empty list and closes at once.
     */
    private void beforeGoBack() {
        if (selectedImageInfoList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("要放弃拍摄的内容吗？")
                    .setNegativeButton(
                            "取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            selectedImageInfoList.clear();
                            sendSelectDoneEvent();
                            finish();
                        }
                    }).show();

        } else {
            sendSelectDoneEvent();
            finish();
        }
    }
}
