/*
 * Shows a live camera preview inside a SurfaceView and lets the host take JPEG photos, switch
 * between back and front cameras, autofocus and set the flash. The SurfaceHolder callbacks drive
 * the camera's life: surfaceCreated opens the default camera, chooses sizes, resizes the view and
 * starts the preview, and surfaceDestroyed stops and releases it. Most public actions check the
 * single shared camera field and do nothing when it is null. Results reach the host only through
 * the OnCameraStatusListener: failed opens, captured JPEG bytes and focus outcomes.
 */
package com.welveza.picture.takePhoto;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

/**
 * The view registers itself as its own holder callback, so a camera exists only between
 * surfaceCreated and surfaceDestroyed, or until a failed switch leaves it null.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The one open camera; null before the surface exists, after it is destroyed, or after a
     * failed open or switch.
     */
    private Camera camera;
    private SurfaceHolder holder;
    private Context context;
    /**
     * Reset to 1 on every surfaceCreated, and changed by changeCamera only after the new camera is
     * running.
     */
    private int cameraPosition = 1;//1代表后置摄像头，0代表前置摄像头
    /**
     * Values accepted by setFlashStatus; FLASH_ON selects torch mode, and any other int leaves the
     * flash mode unchanged.
     */
    public static final int FLASH_AUTO = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 2;
    /**
     * Fetched on the first takePicture and reused afterwards, so pictureCallback can unmute only
     * once a capture has started.
     */
    private AudioManager audioManager;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so focus, click and holder setup happen however the view is
     * built or inflated.
     */
    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initSurfaceView();
        initSurfaceHolder();
    }

    private void initSurfaceView() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setClickable(true);
    }

    private void initSurfaceHolder() {
        holder = this.getHolder();
        // Registering the callback is what later triggers surfaceCreated and the camera open;
        // setKeepScreenOn keeps the display awake while this surface is shown.
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 拍照
     */
    public void takePicture() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // The system stream is muted only while a capture is pending. It is unmuted in
        // pictureCallback, or here when the capture cannot start.
        if (camera != null) {
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
            try {
                // Only the JPEG callback is passed, so the image bytes arrive in pictureCallback;
                // the shutter and raw callbacks are null.
                camera.takePicture(null, null, pictureCallback);
            } catch (RuntimeException e) {
                audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
                throw e;
            }
        }
    }

    /**
     * 自动对焦
     */
    public void autoFocus() {
        try {
            // Any failure, including no open camera, is printed and swallowed, so the listener
            // then gets no focus result.
            camera.autoFocus(autoFocusCallback);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public void setOnCameraStatusListener(OnCameraStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 重新拍照
     */
    public void startRecapturePreview() {
        if (camera != null) {
            // Preview stops after a capture, so this restarts it and asks for a fresh focus;
            // changeCamera also uses it to start the newly opened camera.
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface starts on the back camera, because Camera.open() without an id opens
        // the first back-facing camera.
        cameraPosition = 1;
        try {
            camera = Camera.open();
            // 禁用快门声音
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                camera.enableShutterSound(false);
            }
            // The preview must be bound to the holder before startPreview below.
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            if (listener != null) {
                listener.onConnectCameraFailed();
            }
            // The camera may have opened before setPreviewDisplay failed, so it is released here
            // rather than left held.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            return;
        }
        // Parameters and the view height are set before the preview starts.
        setCameraParameters(cameraPosition);
        // A fixed 90 degree display rotation; the current device rotation is not consulted.
        camera.setDisplayOrientation(90);
        camera.startPreview();
        camera.autoFocus(autoFocusCallback);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //不用处理
        if (camera == null) {
            // Size changes are ignored; preview size and view height were chosen once in
            // surfaceCreated.
            return;
        }
    }

    /**
     * surfaceView销毁
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Stopping before release, then nulling the field, makes later calls that check for
            // null do nothing until a new surface appears.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The cameraPosition argument, not the field, picks the JPEG rotation, because changeCamera
     * updates the field only after this runs.
     */
    private void setCameraParameters(int cameraPosition) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);

        /**获得预览最佳尺寸*/
        Camera.Size previewSize = CameraUtil.getCloselyPreSize(context, true, parameters.getSupportedPreviewSizes(), 3 / 4.);
        // Without an exactly 4:3 size, the closest size of any ratio is used.
        if (previewSize == null) {
            previewSize = CameraUtil.getCloselyPreSize(context, true, parameters.getSupportedPreviewSizes());
        }
        // These rotations are written into the JPEG: 270 for the front camera, 90 for the back,
        // until takePicture(int) overrides them.
        if (cameraPosition == 0) {
            parameters.setRotation(270);//设置角度
        } else {
            parameters.setRotation(90);//设置角度
        }

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Scales the view height to keep the preview's ratio at full screen width; preview sizes
        // are landscape, so width over height is used. A 1080 pixel wide screen and a 1280x960
        // preview give 1080*1280/960 = 1440.
        int surfaceHeight = screenWidth * previewSize.width / previewSize.height;
        //图片尺寸
        Camera.Size pictureSize = CameraUtil.getOptimalPictureSize(context, parameters.getSupportedPictureSizes());
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        // Logged as height x width, matching the portrait view.
        Log.i("CCA", previewSize.height + "x" + previewSize.width);
        Log.i("CCA", pictureSize.height + "x" + pictureSize.width);

        // None of the parameter changes above take effect until this call.
        camera.setParameters(parameters);

        // The cast requires this view's layout params to be RelativeLayout ones, as when placed
        // inside a RelativeLayout; any other type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.height = surfaceHeight;
        setLayoutParams(layoutParams);
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Hands the JPEG bytes to the listener first, then unmutes the system stream muted in
            // takePicture.
            if (listener != null) {
                listener.onCameraCaptured(data);
            }
            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            }
        }
    };

    /**
     * 切换前后摄像头
     */
    public void changeCamera() {
        // Without an open camera there is nothing to switch, so a switch needs a live surface.
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();// 获得摄像头的个数
        // Scans every camera id and switches to the first whose facing is opposite to
        // cameraPosition; if none exists, as on a device with only a back camera, the loop ends
        // and nothing changes.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraPosition == 1) {
                // 现在是后置，变更为前置
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {// 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                    camera.stopPreview();// 停掉原来摄像头的预览
                    camera.release();// 释放资源
                    camera = null;// 取消原来摄像头
                    // On a failed open the field stays null and cameraPosition keeps its old
                    // value, so only a new surface brings a camera back.
                    if (!safeCameraOpen(i)) {// 打开当前选中的摄像头
                        if (listener != null) {
                            listener.onConnectCameraFailed();
                        }
                        return;
                    }
                    try {
                        camera.setPreviewDisplay(holder);// 通过surfaceview显示取景画面
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Releases the new camera so no half-set-up camera stays in the field.
                        releaseCameraAndPreview();
                        if (listener != null) {
                            listener.onConnectCameraFailed();
                        }
                        return;
                    }
                    setCameraParameters(0);
                    camera.setDisplayOrientation(90);
                    startRecapturePreview();
                    // Set only after the new camera is running, so a failure above leaves the
                    // recorded side unchanged.
                    cameraPosition = 0;
                    break;
                }
            } else {
                // 现在是前置， 变更为后置
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {// 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                    camera.stopPreview();// 停掉原来摄像头的预览
                    camera.release();// 释放资源
                    camera = null;// 取消原来摄像头
                    if (!safeCameraOpen(i)) {// 打开当前选中的摄像头
                        if (listener != null) {
                            listener.onConnectCameraFailed();
                        }
                        return;
                    }
                    try {
                        camera.setPreviewDisplay(holder);// 通过surfaceview显示取景画面
                    } catch (IOException e) {
                        e.printStackTrace();
                        releaseCameraAndPreview();
                        if (listener != null) {
                            listener.onConnectCameraFailed();
                        }
                        return;
                    }
                    // Mirror of the front branch, with JPEG rotation 90 and position 1.
                    setCameraParameters(1);
                    camera.setDisplayOrientation(90);
                    startRecapturePreview();
                    cameraPosition = 1;
                    break;
                }
            }
        }
    }

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Forwards only the success flag; the Camera argument is not used.
            if (listener != null) {
                listener.onAutoFocus(success);
            }
        }
    };

    /**
     * Reads, edits and writes back the whole parameter set; a null list of supported flash modes
     * leaves the camera untouched.
     */
    public void setFlashStatus(int status) {
        if (camera != null) {
            Camera.Parameters p = camera.getParameters();
            if (p != null) {
                List<String> flashModes = p.getSupportedFlashModes();
                if (flashModes != null) {
                    String cameraFlashMode;
                    switch (status) {
                        case FLASH_AUTO:
                            cameraFlashMode = p.getFlashMode();
                            // Auto is set only when the device supports it and it is not already
                            // active.
                            if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)
                                    && !Camera.Parameters.FLASH_MODE_AUTO.equals(cameraFlashMode)) {
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                            }
                            break;
                        case FLASH_OFF:
                            cameraFlashMode = p.getFlashMode();
                            // Off is set without checking the supported list.
                            if (!Camera.Parameters.FLASH_MODE_OFF.equals(cameraFlashMode)) {
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            }
                            break;
                        case FLASH_ON:
                            cameraFlashMode = p.getFlashMode();
                            // FLASH_ON maps to torch, a steady light rather than a flash fired at
                            // capture, and is used only when the device lists it.
                            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)
                                    && !Camera.Parameters.FLASH_MODE_TORCH.equals(cameraFlashMode)) {
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            }
                            break;
                        default:
                            break;
                    }
                    // Runs for every status, so an unknown value writes the parameters back
                    // unchanged.
                    camera.setParameters(p);
                }
            }
        }
    }

    public interface OnCameraStatusListener {
        void onConnectCameraFailed();

        void onCameraCaptured(byte[] data);

        void onAutoFocus(boolean success);
    }

    /**
     * Null until setOnCameraStatusListener is called; every callback checks it, so earlier events
     * are dropped.
     */
    private OnCameraStatusListener listener;

    public void takePicture(int currentOri) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // The rotation set here stays in the camera's parameters for later captures too, until
        // setCameraParameters runs again on a new surface or camera switch.
        parameters.setRotation(currentOri);
        camera.setParameters(parameters);
        takePicture();
    }

    /**
     * Releases any camera still held, then opens the given id; returns false instead of throwing,
     * leaving camera null.
     */
    private boolean safeCameraOpen(int id) {
        boolean opened = false;

        try {
            releaseCameraAndPreview();
            camera = Camera.open(id);
            opened = (camera != null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opened;
    }

    /**
     * Releases without stopPreview, unlike surfaceDestroyed, and nulls the field so later checks
     * see no camera.
     */
    private void releaseCameraAndPreview() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
