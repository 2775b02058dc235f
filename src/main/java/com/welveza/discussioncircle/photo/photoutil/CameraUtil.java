/*
 * Adapts the image library's CameraUtil size pickers to a (sizes, context) argument order; each
 * method forwards to the inherited (context, sizes) overload and returns its result unchanged.
 */
package com.welveza.discussioncircle.photo.photoutil;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * 相机预览/拍照尺寸的选择，沿用图片库 CameraUtil 的规则（参数顺序为 尺寸列表, Context）。
 */
public class CameraUtil extends com.welveza.xslimagelib.util.CameraUtil {

    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, Context context) {
        return getOptimalPreviewSize(context, sizes);
    }

    public static Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, Context context) {
        return getOptimalPictureSize(context, sizes);
    }
}
