/*
 * Shows a camera preview that takes a series of photos up to a limit, saves each one in the
 * background and returns their file paths to the calling activity. Tapping the capture button
 * raises a counter and asks DossierSurfaceView for a picture; the bytes come back through
 * onCameraCaptured, which restarts the preview and hands them to SavePic. SavePic writes and
 * compresses the file, adds the resulting path to picpaths and clears isSaving so the next shot
 * can be taken. The confirm button, or the dialog shown at the limit, runs SaveCameraImageAsync,
 * which makes thumbnails for the saved paths and then finishes with the path list as the result.
 * Both tasks share one progress dialog through showLoading and dismissLoading.
 */
package com.welveza.discussioncircle.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.haozhixin.discussioncircle.R;
import com.welveza.discussioncircle.photo.photoutil.BaseImageUtil;
import com.welveza.discussioncircle.photo.photoutil.FileUtils;
import com.welveza.discussioncircle.photo.photoutil.StringUtils;
import com.welveza.discussioncircle.photo.view.DossierSurfaceView;
import com.welveza.discussioncircle.view.MyDrawRectView;

import java.io.IOException;
import java.util.ArrayList;

public class ShareContinuousCaptureActivity extends Activity implements DossierSurfaceView.OnCameraStatusListener {

    private DossierSurfaceView mSurfaceView;
    private TextView quit;
    private TextView cancelButton;
    private LinearLayout ll_groupmanage_index;
    private TextView camera_img;
    private ProgressDialog progressDialog;
    /**
     * The three flash values are 0, 1 and 2, so the flash button can step through them with a
     * modulo of 3.
     */
    public static final int FLASH_AUTO = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 2;
    /**
     * Counts shots requested, including one still being saved, so it can run ahead of picpaths
     * until SavePic finishes; a failed save takes it back down.
     */
    private int picsize = 0;
    /**
     * Paths of photos that were saved successfully; this list is what the activity returns.
     */
    private ArrayList<String> picpaths = new ArrayList<String>();
    /**
     * Set when a shot is requested and cleared in SavePic.onPostExecute, so only one capture is in
     * flight and confirming is blocked while a save runs.
     */
    private boolean isSaving = false;
    private Context context;
    private RelativeLayout ocrArea;
    private Button flashButton;
    /**
     * Upper bound on picsize, read from the "limit" extra in init; it falls back to 9 when the
     * extra is missing.
     */
    private int countLimit = 9;
    private int flashStatus = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.circle_camera);
        context = this;
        initView();
        // Must follow initView, because init uses mSurfaceView and ocrArea, which are only looked
        // up there.
        init();
        setListener();
    }

    private void initView() {
        ll_groupmanage_index = (LinearLayout) findViewById(R.id.ll_groupmanage_index);
        mSurfaceView = (DossierSurfaceView) findViewById(R.id.mSurfaceView);
        camera_img = (TextView) findViewById(R.id.camera_btn);
        quit = (TextView) findViewById(R.id.quit);
        ocrArea = (RelativeLayout)findViewById(R.id.camera_ocr_area);
        cancelButton = (TextView)findViewById(R.id.cancel_parent);
        flashButton = (Button)findViewById(R.id.flash_status);
    }

    private void init(){
        countLimit = getIntent().getIntExtra("limit", 9);
        mSurfaceView.setOnCameraStatusListener(this);
        ocrArea.setVisibility(View.GONE);
        mSurfaceView.setFlashStatus(FLASH_OFF);
    }

    private void setListener(){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeGoBack();
            }
        });

        camera_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSaving) {
                    isSaving = true;
                    // At the limit no picture is taken; the gate is released at once and the
                    // dialog lets the user finish with the photos already saved.
                    if(picsize < countLimit){
                        picsize++;
                        mSurfaceView.takePicture();
                        // The counter on the confirm button rises before the save completes, so it
                        // shows shots taken rather than shots saved.
                        quit.setText("确定(" + picsize + ")");
                    }else{
                        isSaving = false;
                        setBuilder();
                    }
                }
            }
        });

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored during a save so the returned list cannot miss a photo that is still
                // being written.
                if (!isSaving && picsize > 0) {
                    new SaveCameraImageAsync().execute();
                }
            }
        });

        ll_groupmanage_index.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int topOffset = (int) getResources().getDimension(R.dimen.browse_musicpp_h);
                        int bottomOffset = (int) getResources().getDimension(R.dimen.remind_nav_default_marginLeft);
                        // getDisplayMetrics returns "width,height", so index 1 is the screen
                        // height in pixels.
                        String wh[] = getDisplayMetrics(context).split(",");
                        float h = Float.parseFloat(wh[1]);
                        // only focus on touches inside the preview band
                        if (event.getY() > topOffset && event.getY() < h - bottomOffset) {
                            // The drawn focus marker stays in the container until onAutoFocus
                            // clears it.
                            MyDrawRectView myDrawRectView = new MyDrawRectView(context, event.getX(), event.getY());
                            ll_groupmanage_index.addView(myDrawRectView);
                            mSurfaceView.autoFocus();
                        }
                        break;
                }
                return true;
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flashStatus holds the current mode and each branch applies the next one.
                // Starting at 0 (off), a tap selects auto and the modulo line moves flashStatus to
                // 1, which matches FLASH_AUTO; a tap in auto selects on (2), and a tap in on wraps
                // back to off (0).
                if(flashStatus == FLASH_OFF){
                    flashButton.setBackgroundResource(R.drawable.camera_flash_btn_open);
                    mSurfaceView.setFlashStatus(FLASH_AUTO);
                }else if(flashStatus == FLASH_AUTO){
                    flashButton.setBackgroundResource(R.drawable.camera_flash_btn_light);
                    mSurfaceView.setFlashStatus(FLASH_ON);
                }else if(flashStatus == FLASH_ON){
                    flashButton.setBackgroundResource(R.drawable.camera_flash_btn_closed);
                    mSurfaceView.setFlashStatus(FLASH_OFF);
                }
                flashStatus = (flashStatus + 1) % 3;
            }
        });

    }

    private void setBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("本次最多可拍摄"+ countLimit + "张")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirming here finishes with the photos saved so far, the same as the
                        // confirm button.
                        new SaveCameraImageAsync().execute();
                    }
                });
        builder.show();
    }

    @Override
    public void onCameraCaptured(byte[] data) {
        // The preview is restarted before the file work so the camera is ready for the next shot
        // while SavePic runs in the background.
        mSurfaceView.startRecapturePreview();
        String imgPath = BaseImageUtil.getNormalImageFileName();
        new SavePic(data, imgPath).execute();
    }

    @Override
    public void onAutoFocus(boolean success) {
        // Clears the focus marker added by the touch listener, whether focusing succeeded or not.
        ll_groupmanage_index.removeAllViews();
    }

    @Override
    public void onConnectCameraFailed() {
        Toast.makeText(context, "启动相机失败，请重试", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the confirmation in beforeGoBack decides
            // whether the activity closes; other keys return false.
            result = true;
            beforeGoBack();
        }
        return result;
    }

    private void beforeGoBack(){
        // A prompt appears only when at least one photo has been saved; a shot that is still
        // saving does not count yet.
        if(picpaths.size() > 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("要放弃拍摄的内容吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    });
            builder.show();
        }else{
            finish();
        }
    }

    public ProgressDialog showLoading(Context context, String msg) {
        String title = "";
        // An already showing dialog is reused, so the two tasks never stack a second dialog; only
        // a missing or hidden one is replaced.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(context, title, msg, true, false);
            // The final setting lets the back key cancel the dialog while a touch outside it
            // cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    public void dismissLoading() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the reference makes the next showLoading create a new dialog.
            progressDialog = null;
        }
    }


    /** Returns the screen size in pixels as "width,height". */
    public static String getDisplayMetrics(Context cx) {
        DisplayMetrics dm = new DisplayMetrics();

        ((Activity) cx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "," + dm.heightPixels;
    }

    public class SaveCameraImageAsync extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(context, "请稍等，数据处理中...");
        }

        @Override
        protected String doInBackground(String... params) {

            // Paths that no longer exist or cannot be decoded are skipped, and they still stay in
            // the returned list.
            for (int i = 0; i < picpaths.size(); i++) {
                String originFilePath = picpaths.get(i);
                if (originFilePath != null && !FileUtils.notExists(originFilePath)) {
                    Bitmap temp = BitmapFactory.decodeFile(originFilePath);
                    if (temp != null) {
                        String imgThumbnailPath = StringUtils.getThumbnailImagePath(originFilePath);
                        // The thumbnail is a square whose side is half the shorter side of the
                        // photo; for a 3000x4000 image, compressDimenson is 1500, giving
                        // 1500x1500.
                        int compressDimenson = Math.min(temp.getWidth(), temp.getHeight()) / 2;
                        BaseImageUtil.generateThumbnail(imgThumbnailPath, picpaths.get(i),compressDimenson, compressDimenson);
                        // Frees the full-size bitmap before the next iteration so at most one
                        // decoded photo is held at a time.
                        temp.recycle();
                    }
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            // The whole list goes back under the "picpaths" key with result code 1, and this task
            // finishes the activity once the thumbnails are done.
            bundle.putSerializable("picpaths", picpaths);
            it.putExtras(bundle);
            setResult(1, it);
            dismissLoading();
            finish();
        }
    }

    /**
     * Saves one captured frame off the main thread and updates picpaths, picsize and isSaving when
     * done.
     */
    public class SavePic extends AsyncTask<String, Void, String> {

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
            try {
                BaseImageUtil.saveByteArrayToFile(imagePath, data);
                // The returned path, not imagePath, is what gets stored in picpaths, since the
                // compression step decides the final file.
                return BaseImageUtil.CompressAndSaveBitmap(imagePath, 10);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On failure no path is added; onPostExecute takes the shot back out of picsize.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so changing picpaths and the counter here does not race
            // with the click handlers.
            dismissLoading();
            if (result != null) {
                picpaths.add(result);
            } else {
                picsize--;
                quit.setText("确定(" + picsize + ")");
                Toast.makeText(context, "照片保存失败，请重试", Toast.LENGTH_SHORT).show();
            }
            // Reset on both success and failure, so a failed save does not lock the capture
            // button.
            isSaving = false;
        }

    }
}
