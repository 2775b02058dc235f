/*
 * Camera preview surface built on the legacy Camera API, where the surface lifecycle drives the
 * camera. surfaceCreated opens the camera and attaches the holder, surfaceChanged applies
 * parameters and starts preview and autofocus, and surfaceDestroyed stops and releases it. The
 * shared camera field is null whenever no camera is open, and most public methods then do nothing.
 * Captures mute the system stream, and the JPEG bytes, focus results and open failures reach the
 * caller through OnCameraStatusListener.
 */
package com.welveza.xslimagelib.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welveza.xslimagelib.util.CameraUtil;

import java.util.List;

public class DossierSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * These are the values setFlashStatus accepts. Any other value changes no mode, but the
     * parameters are still written back.
     */
    public final static int FLASH_OFF = 0;
    public final static int FLASH_AUTO = 1;
    public final static int FLASH_ON = 2;

    private SurfaceHolder holder;
    private Camera camera;
    private Context context;
    private OnCameraStatusListener listener;
    private AudioManager audioManager;

    /**
     * Hands the captured bytes to the listener first, then unmutes the system stream that
     * takePicture muted.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {

            if (listener != null) {
                listener.onCameraCaptured(bytes);
            }

            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            }
        }
    };

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

            if (listener != null) {
                listener.onAutoFocus(success);
            }
        }
    };


    public DossierSurfaceView(Context context) {
        this(context, null);
    }

    public DossierSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. Registering this view as the holder's callback is what makes the
     * surface events open and close the camera.
     */
    public DossierSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initSurfaceView();
        initSurfaceHolder();
    }

    private void initSurfaceView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    private void initSurfaceHolder() {
        holder = getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        // The push-buffer type is needed for camera preview on older platform versions and is
        // ignored on later ones.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // The system stream stays muted through the capture. It is restored in pictureCallback,
        // or here when the capture cannot start.
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);

        try {
            camera.takePicture(null, null, pictureCallback);
        } catch (RuntimeException e) {
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            throw e;
        }
    }

    public void autoFocus() {
        // There is no null check here: with no camera open, the NullPointerException is caught and
        // printed the same way as an autofocus failure.
        try {
            camera.autoFocus(autoFocusCallback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setOnCameraStatusListener(OnCameraStatusListener listener) {
        this.listener = listener;
    }

    /**
     * The legacy camera stops its preview after a capture, so the preview must be restarted here
     * before the next shot.
     */
    public void startRecapturePreview() {

        if (camera != null) {
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open returns null when there is no back-facing camera. The next call then
            // throws, and the failure is reported through the catch.
            camera = Camera.open();

            // Turning off the shutter sound needs API 17. On older versions only the system-stream
            // mute in takePicture remains.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                camera.enableShutterSound(false);
            }

            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            if (listener != null) {
                listener.onConnectCameraFailed();
            }

            // Releases a partly opened camera so it is not held, and leaves the field null so
            // later methods skip their work.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs after surfaceCreated and again on every size or format change; it is skipped when
        // opening failed.
        if (camera != null) {
            setCameraParameters();
            camera.setDisplayOrientation(90);
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The preview is stopped before release, and nulling the field turns later calls into
            // no-ops.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setCameraParameters() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        // Sets a default JPEG rotation of 90; takePicture(int) can replace it until the next
        // surfaceChanged.
        parameters.setRotation(90);

        Log.i("CCA", "Device Model" + Build.MODEL);

        // CameraUtil picks from the sizes the device reports. The logs below print height before
        // width, so they show the portrait view.
        final Camera.Size previewSize = CameraUtil.getOptimalPreviewSize(context,
                parameters.getSupportedPreviewSizes());
        final Camera.Size pictureSize = CameraUtil.getOptimalPictureSize(context,
                parameters.getSupportedPictureSizes());

        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        Log.i("CCA", previewSize.height + "x" + previewSize.width);
        Log.i("CCA", pictureSize.height + "x" + pictureSize.width);
        camera.setParameters(parameters);
    }

    public void setFlashStatus(int status) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();

            if (parameters != null) {

                // The list is null when the camera has no flash; nothing is then changed.
                final List<String> flashList = parameters.getSupportedFlashModes();

                if (flashList != null) {

                    final String currentFlashStatus = parameters.getFlashMode();

                    switch (status) {
                        case FLASH_OFF:
                            // OFF is set without checking the supported list, while AUTO and ON
                            // are applied only when listed.
                            if (!Camera.Parameters.FLASH_MODE_OFF.equals(currentFlashStatus)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            }

                            break;
                        case FLASH_AUTO:
                            if (flashList.contains(Camera.Parameters.FLASH_MODE_AUTO)
                                    && !Camera.Parameters.FLASH_MODE_AUTO.equals(currentFlashStatus)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                            }
                            break;
                        case FLASH_ON:
                            // ON maps to torch mode, a steady light, rather than a flash fired at
                            // capture.
                            if (flashList.contains(Camera.Parameters.FLASH_MODE_TORCH)
                                    && !Camera.Parameters.FLASH_MODE_TORCH.equals(currentFlashStatus)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            }
                            break;
                    }

                    camera.setParameters(parameters);
                }
            }
        }
    }

    /**
     * Replaces the rotation from setCameraParameters, for example 0 for a landscape shot. The
     * value stays in the camera parameters for later captures until surfaceChanged sets 90 again.
     */
    public void takePicture(int screenOrientation) {
        if (camera == null) {
            return;
        }

        final Camera.Parameters parameters = camera.getParameters();

        parameters.setRotation(screenOrientation);

        camera.setParameters(parameters);

        takePicture();
    }

    public interface OnCameraStatusListener {
        void onConnectCameraFailed();

        void onCameraCaptured(byte[] data);

        void onAutoFocus(boolean success);
    }
}
