/*
 * Checks whether the device camera can be opened, warns the user when it cannot, and chooses
 * picture and preview sizes from the sizes the camera reports. For a picture size,
 * getOptimalPictureSize tries a sequence of strategies and stops at the first result that is not
 * null: an exact size from a bundled per-device JSON asset matched on Build.MODEL, then a size
 * close to the screen's aspect ratio, then the size whose width is closest to the screen's long
 * side, then the first size that passes isSuitableSize, and finally the first size in the list.
 * Preview sizes use a simpler chain that has only an aspect-ratio pass and a closest-width pass.
 * Both choosers read the current screen dimensions on every call and keep no state between calls.
 */
package com.welveza.xslimagelib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.welveza.xslimagelib.R;
import com.welveza.xslimagelib.domain.CameraConfig;
import com.obleren.base.utils.ScreenUtil;

import java.io.InputStream;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraUtil {
    /**
     * Upper limit on width*height for a candidate picture size in isSuitableSize; the limit is
     * exclusive, so a size of exactly 7,000,000 pixels is rejected.
     */
    private static final int MAX_PICTURE_SIZE = 7000000;
    /**
     * Largest allowed gap between a size's width/height ratio and the target ratio in
     * getBestRatioSize.
     */
    private final static double ASPECT_RATIO_OFFSET = 0.15d;

    /**
     * Probes the camera by opening the default camera and reading its parameters; any exception
     * during either step counts as unavailable. If the caller already holds the camera open, the
     * probe fails and this returns false.
     */
    public static boolean isCameraAvailable() {
        boolean available = true;

        try {
            //检查camera是否被占用，若占用，则打开会抛出异常
            Camera camera = Camera.open();
            camera.getParameters();
            camera.release();

        } catch (Exception e) {
            available = false;
        }

        return available;
    }

    /**
     * Returns true and shows a non-cancelable dialog, whose only button dismisses it, when the
     * camera probe fails. Because it calls isCameraAvailable, this opens and releases the camera
     * as a side effect.
     */
    public static boolean willWarnCameraNotAvailable(Context context) {
        boolean warn = false;
        if (!isCameraAvailable()) {
            warn = true;
        }

        if (warn) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.camera_warning_title))
                    .setMessage(context.getString(R.string.camera_warning_message))
                    .setPositiveButton(context.getString(R.string.camera_warning_ok), listener)
                    .show();
        }

        return warn;
    }

    /**
     * Returns {pictureWidth, pictureHeight} from the first config entry whose device mode equals
     * Build.MODEL, ignoring case. Returns null when no entry matches, including when the asset
     * could not be read and the list is empty.
     */
    public static int[] getCameraSizeFromConfig(Context context) {
        int[] configSize = null;
        List<CameraConfig> configs = readCameraConfig(context);
        for (CameraConfig config : configs) {
            if (Build.MODEL.equalsIgnoreCase(config.getDeviceMode())) {
                configSize = new int[] { config.getPictureWidth(), config.getPictureHeight() };
                break;
            }
        }
        return configSize;
    }

    /**
     * Reads camera_config.json from assets into a byte buffer sized by available() and parses it
     * into CameraConfig entries. On any exception it logs the error and returns the empty list
     * created at the start, so callers never receive null.
     */
    private static List<CameraConfig> readCameraConfig(Context context) {
        List<CameraConfig> configs = new ArrayList<>();
        try {
            String fileName = "camera_config.json";
            InputStream in = context.getResources().getAssets().open(fileName);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);

            // Gson yields an array for a GenericArrayType
            configs = Arrays.asList((CameraConfig[]) new Gson().fromJson(new String(buffer), new GenericArrayType() {
                @Override
                public Type getGenericComponentType() {
                    return CameraConfig.class;
                }
            }));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configs;
    }

    /**
     * Returns null only when pictureSizes is null. An empty list falls through every fallback and
     * throws at get(0).
     */
    public static Camera.Size getOptimalPictureSize(Context context, List<Camera.Size> pictureSizes) {
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        Camera.Size optimalSize = null;
        // Screen height divided by width, for example 1920/1080 ≈ 1.78 on a 1080x1920 portrait
        // screen.
        double targetRatio = (double) height / width;

        if (pictureSizes == null) {
            return null;
        }
        // Camera sizes are compared in landscape terms: size.width is checked against the screen's
        // long side and size.height against the short side, whatever the screen orientation.
        int targetHeight = Math.max(width, height);
        int targetWidth = Math.min(width, height);

        optimalSize = getConfiguredSize(context, pictureSizes);

        if (optimalSize == null) {
            optimalSize = getBestRatioSize(pictureSizes, targetRatio, targetHeight, targetWidth);
        }

        if (optimalSize == null) {
            optimalSize = getClosestSize(pictureSizes, targetHeight, targetWidth);
        }

        if (optimalSize == null) {
            optimalSize = getFirstSuitableSize(pictureSizes, targetHeight, targetWidth);
        }

        if (optimalSize == null) {
            optimalSize = pictureSizes.get(0);
        }
        return optimalSize;

    }

    /**
     * Returns the first size in list order that passes isSuitableSize, or null if none does.
     */
    private static Camera.Size getFirstSuitableSize(List<Camera.Size> sizes, int targetHeight, int targetWidth) {
        for (Camera.Size size : sizes) {
            if (isSuitableSize(targetHeight, targetWidth, size)) {
                return size;
            }
        }
        return null;
    }

    @Nullable
    private static Camera.Size getClosestSize(List<Camera.Size> sizes, int targetHeight, int targetWidth) {
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - targetHeight) < minDiff && isSuitableSize(targetHeight, targetWidth, size)) {
                optimalSize = size;
                minDiff = Math.abs(size.width - targetHeight);
            }
        }
        return optimalSize;
    }

    /**
     * Skips sizes whose width/height ratio is more than 0.15 from targetRatio, then keeps the
     * suitable size with the smallest width above the long side. Example for a 1080x1920 screen
     * (ratio 1.78): 4000x2250 has the right ratio but 9,000,000 pixels, so it is rejected;
     * 2560x1440 has 3,686,400 pixels and a difference of 640, so it is chosen.
     */
    private static Camera.Size getBestRatioSize(List<Camera.Size> sizes, double targetRatio, int targetHeight, int targetWidth) {
        double minDiff = Double.MAX_VALUE;
        Camera.Size optimalSize = null;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_RATIO_OFFSET) {
                continue;
            }
            if (size.width - targetHeight < minDiff && isSuitableSize(targetHeight, targetWidth, size)) {
                optimalSize = size;
                minDiff = size.width - targetHeight;
            }
        }
        return optimalSize;
    }

    /**
     * A config array needs at least two entries before it is used. Without a matching config,
     * hasConfigured stays false, the loop matches nothing, and the method returns null.
     */
    private static Camera.Size getConfiguredSize(Context context, List<Camera.Size> cameraPictureSizes) {
        Camera.Size configuredSize = null;
        boolean hasConfigured = false;
        int[] configSize = getCameraSizeFromConfig(context);
        if (configSize != null && configSize.length > 1) {
            hasConfigured = true;
        }
        for (Camera.Size size : cameraPictureSizes) {
            if (isConfiguredSize(configSize, hasConfigured, size)) {
                configuredSize = size;
                break;
            }
        }
        return configuredSize;
    }

    private static boolean isConfiguredSize(int[] configSize, boolean hasConfigured, Camera.Size size) {
        // The configured pictureWidth is compared with size.height and pictureHeight with
        // size.width, so the config stores dimensions swapped relative to Camera.Size. The
        // hasConfigured check short-circuits first, which avoids indexing a null array.
        return hasConfigured && configSize[0] == size.height && configSize[1] == size.width;
    }

    /**
     * All four conditions must hold: pixel count under the cap, width greater than the screen's
     * long side, landscape shape, and height greater than the short side. For example, on a
     * 1080x1920 screen, 2560x1440 passes but 1920x1080 fails because its width is not greater than
     * 1920.
     */
    private static boolean isSuitableSize(int targetHeight, int targetWidth, Camera.Size size) {
        return size.width * size.height < MAX_PICTURE_SIZE &&
                size.width > targetHeight &&
                size.width > size.height &&
                size.height > targetWidth;
    }


    /**
     * Unlike the picture chooser, this uses display metrics and an aspect tolerance of 0.1,
     * applies no size cap, and measures absolute width distance, so the chosen preview size may be
     * smaller than the screen. An empty list throws at get(0).
     */
    public static Camera.Size getOptimalPreviewSize(Context context, List<Camera.Size> sizes) {
        final double ASPECT_TOLERANCE = 0.1;

        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        Camera.Size optimalSize = null;
        double targetRatio = (double) height / width;
        int targetHeight;

        if (sizes == null) return null;

        double minDiff = Double.MAX_VALUE;

        // targetHeight is the longer screen side, compared against each size's width.
        if (width > height) {
            targetHeight = width;
        } else {
            targetHeight = height;
        }

        for (Camera.Size size : sizes) {
            // Find size
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.width - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.width - targetHeight);
            }
        }

        // When no size falls within the ratio tolerance, the closest-width search runs again with
        // the ratio ignored.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.width - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.width - targetHeight);
                }
            }
        }

        if (optimalSize == null) {
            optimalSize = sizes.get(0);
        }
        return optimalSize;
    }


}
