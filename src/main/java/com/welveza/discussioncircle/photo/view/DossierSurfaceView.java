/*
 * Shows a live camera preview on a SurfaceView and takes pictures with it, driven by the surface
 * lifecycle. surfaceCreated opens the camera and binds it to the holder. surfaceChanged sets the
 * format, sizes and rotation, then starts the preview with autofocus, and surfaceDestroyed stops
 * and releases the camera. The camera field is shared by every method and is null before the
 * surface exists, after it is destroyed or after opening fails, so the public methods act only
 * while the surface is alive. Open failures, captured JPEG bytes and focus results all go to the
 * single OnCameraStatusListener.
 */
package com.welveza.discussioncircle.photo.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welveza.discussioncircle.photo.photoutil.CameraUtil;

import java.util.List;

public class DossierSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * These are the values setFlashStatus accepts. Any other value leaves the flash mode
	 * unchanged.
	 */
	public final static int FLASHOFF = 0;
	public final static int FLASHAUTO = 1;
	public final static int FLASHON = 2;

	private SurfaceHolder holder;
	private Camera camera;

	private OnCameraStatusListener listener;

	public DossierSurfaceView(Context context) {
		super(context);
		initSurfaceView();
		initSurfaceHolder();
	}

	public DossierSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSurfaceView();
		initSurfaceHolder();
	}

	public DossierSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
		// Registering this view as the callback is what drives opening and releasing the camera.
		holder.addCallback(this);
		holder.setKeepScreenOn(true);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Does nothing when no camera is open. The preview stops after a capture, so
	 * startRecapturePreview must be called before shooting again.
	 */
	public void takePicture() {
		if (camera != null) {
			camera.takePicture(shutterCallback, null, pictureCallback);
		}
	}

	/**
	 * There is no null check here. With no camera open, the NullPointerException is caught and
	 * printed, as is any failure from autoFocus itself.
	 */
	public void autoFocus() {
		try {
			camera.autoFocus(autoFocusCallback);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setOnCameraStatusListener(OnCameraStatusListener listener) {
		this.listener = listener;
	}

	public void startRecapturePreview() {
		if (camera != null) {
			camera.startPreview();
			camera.autoFocus(autoFocusCallback);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// 打开相机
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			// On failure, any camera that was opened is released and the field is reset to null,
			// so later callbacks skip it.
			if (listener != null) {
				listener.onConnectCameraFailed();
			}
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (camera != null) {
			// Parameters and the display rotation are applied on every surface change, before the
			// preview starts.
			setCameraParameters();
			camera.setDisplayOrientation(90);
			camera.startPreview();
			camera.autoFocus(autoFocusCallback);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void setCameraParameters() {

		Camera.Parameters parameters = camera.getParameters();

		parameters.setPictureFormat(ImageFormat.JPEG);
		// setRotation(90) rotates the captured JPEG, while setDisplayOrientation(90) in
		// surfaceChanged rotates only the preview, so portrait output needs both.
		parameters.setRotation(90);
		Log.i("CCA", "Device Model" + Build.MODEL);

		Camera.Size previewSize, pictureSize;
		// CameraUtil picks from the sizes the device reports, using the view's context.
		previewSize = CameraUtil.getOptimalPreviewSize(
				parameters.getSupportedPreviewSizes(), getContext());
		pictureSize = CameraUtil.getOptimalPictureSize(
				parameters.getSupportedPictureSizes(), getContext());

		parameters.setPreviewSize(previewSize.width, previewSize.height);
		parameters.setPictureSize(pictureSize.width, pictureSize.height);

		Log.i("CCA", previewSize.height + "x" + previewSize.width);
		Log.i("CCA", pictureSize.height + "x" + pictureSize.width);

		camera.setParameters(parameters);

	}

	/**
	 * Reads the current parameters and writes only a mode the device lists, except OFF, which is
	 * set without that check. A null support list changes nothing.
	 */
	public void setFlashStatus(int flashStatus) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters != null) {
				List<String> supportedFlashList = parameters
						.getSupportedFlashModes();
				if (supportedFlashList != null) {

					String flashStatusInString = parameters.getFlashMode();
					switch (flashStatus) {
					case FLASHOFF:
						if (!Camera.Parameters.FLASH_MODE_OFF
								.equals(flashStatusInString)) {
							parameters
									.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						}
						break;
					case FLASHAUTO:
						if (supportedFlashList.contains(Camera.Parameters.FLASH_MODE_AUTO)
								&& !Camera.Parameters.FLASH_MODE_AUTO
								.equals(flashStatusInString)) {
							parameters
									.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
						}
						break;
					// FLASHON selects torch mode, a light that stays on rather than firing at
					// capture.
					case FLASHON:
						if (supportedFlashList.contains(Camera.Parameters.FLASH_MODE_TORCH)
								&& !Camera.Parameters.FLASH_MODE_TORCH
								.equals(flashStatusInString)) {
							parameters
									.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						}
						break;
					}
					// The parameters are written back even when the mode did not change or
					// flashStatus matched no case.
					camera.setParameters(parameters);
				}
			}

		}
	}

	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {

		}
	};

	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// data holds the JPEG image, given the format set in setCameraParameters.
			if (listener != null) {
				listener.onCameraCaptured(data);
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

	/**
	 * The host implements this to receive open failures, the JPEG bytes from takePicture, and
	 * autofocus results.
	 */
	public interface OnCameraStatusListener {

		void onConnectCameraFailed();

		void onCameraCaptured(byte[] data);

		void onAutoFocus(boolean success);

	}

}
