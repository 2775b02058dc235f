/*
 * Picks camera preview and picture sizes from the device's supported lists and checks whether a
 * camera can be opened. Picture size selection runs a fallback chain: a per-model size from the
 * camera_config.json asset, then a suitable size whose ratio is near the screen's, then the
 * suitable size with width closest to the screen's, then the first suitable size, then the first
 * supported size. Screen dimensions are compared in landscape order, larger side as width, to
 * match the camera's landscape sizes. Preview selection prefers an exact screen match, then a size
 * whose height equals the screen's short side, then the closest width-to-height ratio.
 */
package com.welveza.picture.takePhoto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welveza.picture.R;
import com.obleren.base.utils.ScreenUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraUtil {

    /**
     * Returns null only when the list is null; an empty list reaches get(0) below and throws
     * IndexOutOfBoundsException.
     */
    public static Size getOptimalPictureSize(Context context, List<Camera.Size> supportSizes) {

        int screenMinSize = ScreenUtil.getScreenWidth(context);
        int screenMaxSize = ScreenUtil.getScreenHeight(context);

        if (supportSizes == null) {
            return null;
        } else {

            // Put into landscape order: a 1080x1920 portrait screen gives width 1920 and height
            // 1080.
            int screenWidth = Math.max(screenMinSize, screenMaxSize);
            int screenHeight = Math.min(screenMinSize, screenMaxSize);

            Camera.Size result = getConfiguredSize(context, supportSizes);

            if (result == null) {
                // Short side over long side, so 1080/1920 = 0.5625.
                double screenRatio = (double) screenHeight / screenWidth;
                result = getBestRatioSize(supportSizes, screenRatio, screenWidth, screenHeight);
            }

            if (result == null) {
                result = getClosestSize(supportSizes, screenWidth, screenHeight);
            }

            if (result == null) {
                result = getFirstSuitableSize(supportSizes, screenWidth, screenHeight);
            }
            if (result == null) {
                result = supportSizes.get(0);
            }
            return result;
        }
    }

    /**
     * Returns the first size in list order that passes isSuitableSize, or null.
     */
    private static Size getFirstSuitableSize(List<Size> supportSizes, int screenWidth, int screenHeight) {
        Camera.Size result = null;
        for (Camera.Size size : supportSizes) {
            if (isSuitableSize(screenWidth, screenHeight, size)) {
                result = size;
                break;
            }
        }
        return result;
    }

    @Nullable
    private static Size getClosestSize(List<Size> supportSizes, int screenWidth, int screenHeight) {
        Camera.Size result = null;
        double bestDelta = Double.MAX_VALUE;
        for (Camera.Size size : supportSizes) {

            // Any suitable size beats the starting Double.MAX_VALUE; a later one wins only with a
            // strictly smaller width gap, so ties keep the earlier size, and null means no size is
            // suitable.
            if (Math.abs(size.width - screenWidth) < bestDelta && isSuitableSize(screenWidth, screenHeight, size)) {
                result = size;
                bestDelta = Math.abs(size.width - screenWidth);
            }
        }
        return result;
    }

    private static Size getBestRatioSize(List<Size> supportSizes, double screenRatio, int screenWidth, int screenHeight) {
        double bestDelta = Double.MAX_VALUE;
        Camera.Size result = null;

        for (Camera.Size size : supportSizes) {

            // Both ratios are short side over long: against a 1920x1080 screen, 2560x1440 gives
            // 0.5625 and a delta of 0, while 3264x2448 gives 0.75, a delta of 0.1875, and is
            // skipped.
            double currRatio = (double) size.height / size.width;
            double ratioDelta = Math.abs(currRatio - screenRatio);

            if (!(ratioDelta > 0.15)) {
                // The gap is not absolute, but isSuitableSize requires width above screenWidth, so
                // it is positive and the smallest width over the screen wins; 2560x1440 passes
                // with 3,686,400 pixels.
                if (size.width - screenWidth < bestDelta && isSuitableSize(screenWidth, screenHeight, size)) {
                    result = size;
                    bestDelta = size.width - screenWidth;
                }
            }
        }
        return result;
    }

    private static Size getConfiguredSize(Context context, List<Size> supportSizes) {
        Camera.Size result = null;

        final int[] configSize = getCameraSizeFromConfig(context);
        // False when this model has no entry, or when the config array holds fewer than two
        // values.
        final boolean hasConfigSize = (configSize != null) && (configSize.length > 1);

        for (Camera.Size size : supportSizes) {
            if (isConfiguredSize(configSize, hasConfigSize, size)) {
                result = size;
                break;
            }
        }
        return result;
    }

    private static boolean isConfiguredSize(int[] configSize, boolean hasConfigSize, Size size) {
        // The config's first value, its picture width, is compared with the size's height, and its
        // second with the size's width.
        return hasConfigSize && configSize[0] == size.height && configSize[1] == size.width;
    }

    private static boolean isSuitableSize(int screenWidth, int screenHeight, Size size) {
        final int MAX_PICTURE_SIZE = 7000000;
        // Suitable means under 7,000,000 pixels, landscape, and strictly larger than the landscape
        // screen on both sides; 4000x3000 has 12,000,000 pixels and fails, and a size equal to the
        // screen fails too.
        return size.width * size.height < MAX_PICTURE_SIZE
                && size.width > screenWidth && size.width > size.height && size.height > screenHeight;
    }

    /**
     * 通过对比得到与宽高比最接近的尺寸（如果有相同尺寸，优先选择）
     * <p/>
     *
     * @param context      用于获取屏幕宽高
     * @param isPortrait   是否竖屏
     * @param preSizeList  Camera的getSupportedPreviewSizes()
     * @param defaultRatio 只在高宽比为该值的尺寸中选择
     * @return 得到与原宽高比例最接近的尺寸
     */
    public static Camera.Size getCloselyPreSize(Context context, boolean isPortrait, List<Camera.Size> preSizeList, double defaultRatio) {

        List<Camera.Size> sizes = new ArrayList<Camera.Size>();
        for (Camera.Size size : preSizeList) {
            // Exact floating comparison: with 0.75, 1280x960 stays since 1280*0.75 is exactly 960,
            // while 1280x720 is dropped.
            if (size.width * defaultRatio == size.height) {
                sizes.add(size);
            }
        }

        int surfaceWidth = context.getResources().getDisplayMetrics().widthPixels;
        int surfaceHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int ReqTmpWidth;
        final int ReqTmpHeight;
        // 当屏幕为垂直的时候需要把宽高值进行调换，保证宽大于高
        if (isPortrait) {
            ReqTmpWidth = surfaceHeight;
            ReqTmpHeight = surfaceWidth;
        } else {
            ReqTmpWidth = surfaceWidth;
            ReqTmpHeight = surfaceHeight;
        }
        //先查找preview中是否存在与surfaceview相同宽高的尺寸
        for (Camera.Size size : sizes) {
            // With defaultRatio 0.75 this only hits when the screen itself is 4:3; a 1920x1080
            // target never equals a 4:3 size.
            if ((size.width == ReqTmpWidth) && (size.height == ReqTmpHeight)) {
                return size;
            }
        }


        // 得到与传入的宽高比最接近的size
        float ratio = (float) ReqTmpWidth / ReqTmpHeight;
        Camera.Size retSize = null;
        boolean suit = false;

        // Keeps the first size whose height equals the screen's short side; suit turns true only
        // when a later one has a strictly closer width.
        for (Camera.Size size : sizes) {
            if (size.height == ReqTmpHeight) {
                if (retSize == null) {
                    retSize = size;
                } else if (Math.abs(ReqTmpWidth - retSize.width) > Math.abs(size.width - ReqTmpWidth)) {
                    suit = true;
                    retSize = size;
                }
            }
        }

        // 只有找到比第一个更接近的同高尺寸时才采用，否则按宽高比重新选择
        if (!suit) {
            retSize = null;
            float minRatioDelta = Float.MAX_VALUE;
            // With defaultRatio 0.75 every kept size has the same ratio, so all deltas are equal
            // and the strict comparison keeps the first one; an empty filtered list returns null.
            for (Camera.Size size : sizes) {
                float r = (float) (size.width) / size.height;
                float ratioDelta = Math.abs(ratio - r);
                if (ratioDelta < minRatioDelta) {
                    minRatioDelta = ratioDelta;
                    retSize = size;
                }
            }
        }

        return retSize;
    }

    /**
     * Same search over the full list with no ratio filter; here any size whose height equals the
     * screen's short side is kept even if it is the only one, and the ratio search runs only when
     * none has that height, so null comes back only for an empty list.
     */
    public static Camera.Size getCloselyPreSize(Context context, boolean isPortrait, List<Camera.Size> preSizeList) {

        int surfaceWidth = context.getResources().getDisplayMetrics().widthPixels;
        int surfaceHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int ReqTmpWidth;
        final int ReqTmpHeight;
        // 当屏幕为垂直的时候需要把宽高值进行调换，保证宽大于高
        if (isPortrait) {
            ReqTmpWidth = surfaceHeight;
            ReqTmpHeight = surfaceWidth;
        } else {
            ReqTmpWidth = surfaceWidth;
            ReqTmpHeight = surfaceHeight;
        }
        //先查找preview中是否存在与surfaceview相同宽高的尺寸
        for (Camera.Size size : preSizeList) {
            if ((size.width == ReqTmpWidth) && (size.height == ReqTmpHeight)) {
                return size;
            }
        }


        // 得到与传入的宽高比最接近的size
        float ratio = (float) ReqTmpWidth / ReqTmpHeight;
        Camera.Size retSize = null;

        for (Camera.Size size : preSizeList) {
            if (size.height == ReqTmpHeight) {
                if (retSize == null) {
                    retSize = size;
                } else if (Math.abs(ReqTmpWidth - retSize.width) > Math.abs(size.width - ReqTmpWidth)) {
                    retSize = size;
                }
            }
        }

        if (null == retSize) {
            float minRatioDelta = Float.MAX_VALUE;
            for (Camera.Size size : preSizeList) {
                // Ratios here are long over short: a 1920x1080 target is about 1.778, which
                // 1280x720 matches, while 640x480 is 1.333.
                float r = (float) (size.width) / size.height;
                float ratioDelta = Math.abs(ratio - r);
                if (ratioDelta < minRatioDelta) {
                    minRatioDelta = ratioDelta;
                    retSize = size;
                }
            }
        }

        return retSize;
    }

    /**
     * 判断是否有摄像头
     */
    public static boolean isCameraAvailable() {
        boolean available = true;
        // Opens the default camera, reads its parameters and releases it; any exception along the
        // way marks the camera unavailable.
        try {
            Camera camera = Camera.open();
            camera.getParameters();
            camera.release();
        } catch (Exception e) {
            available = false;
        }
        return available;
    }

    /**
     * 如果当前无法使用摄像头
     * 弹出提示
     */
    public static boolean willWarnCameraNotAvailable(Context context) {

        // Returns true exactly when the warning dialog was shown; the dialog cannot be cancelled
        // and closes only through its button.
        boolean cannotUseCamera = !isCameraAvailable();

        if (cannotUseCamera) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //用户无法使用照相机，关闭对话框
                    dialogInterface.dismiss();
                }
            };
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.camera_warning_title))
                    .setMessage(context.getString(R.string.camera_warning_message))
                    .setPositiveButton(context.getString(R.string.camera_warning_ok), onClickListener).show();
        }

        return cannotUseCamera;
    }

    public static int[] getCameraSizeFromConfig(Context context) {
        int[] size = null;
        List<CameraConfig> configs = readCameraConfig(context);
        for (CameraConfig config : configs) {
            // Matches Build.MODEL ignoring case and stops at the first matching entry; null when
            // none matches, which getConfiguredSize treats as no configured size.
            if (Build.MODEL.equalsIgnoreCase(config.getDeviceMode())) {
                size = new int[]{config.getPictureWidth(), config.getPictureHeight()};
                break;
            }
        }
        return size;
    }

    private static List<CameraConfig> readCameraConfig(Context context) {
        List<CameraConfig> configs = new ArrayList<>();

        try {
            String jsonFile = "camera_config.json";
            // Reads the whole asset in one read, using available() as its length, and parses it as
            // a JSON array of CameraConfig; any exception, including a missing asset, returns the
            // empty list made above.
            InputStream in = context.getResources().getAssets().open(jsonFile);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            String json = new String(buffer);
            configs = new Gson().fromJson(json, new TypeToken<ArrayList<CameraConfig>>() {
            }.getType());
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return configs;
    }

}
