/*
 * Lets the user paint a mosaic over a local image with a finger. setImagePath decodes the file and
 * builds a fully pixelated copy and an editable result copy. Touch points are mapped back into
 * bitmap coordinates, and the stroke path is drawn onto the result with a paint whose shader is
 * the pixelated image, so the stroke reveals mosaic cells rather than a colour. onDraw fits the
 * result into the view, draws the optional brush-size circle and, on its first draw with an image,
 * broadcasts DrawPhotoActivity.ACTION_INIT. Touches and drawing do nothing until setImagePath has
 * loaded an image.
 */
package com.welveza.xslimagelib.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.welveza.xslimagelib.activity.DrawPhotoActivity;

/**
 * 打马赛克的图片：手指划过的地方换成马赛克。sourceBitmap 为原图，mosaicBitmap 为整张打码后的图，
 * 划过的路径把 mosaicBitmap 画到结果图上；generateBitmap 返回结果图的拷贝。
 * 图片显示好后发送本地广播 DrawPhotoActivity.ACTION_INIT。
 */
public class MosaicImageView extends View {

    /** 解码后图片长边的上限 */
    private static final int MAX_BITMAP_SIDE = 2048;
    /** 马赛克格子占图片长边的比例 */
    private static final int MOSAIC_GRID_COUNT = 60;
    /** 画笔基础宽度（占显示宽度的比例） */
    private static final float BASE_STROKE_RATE = 0.05f;

    /**
     * Only setImagePath writes these two public bitmaps; strokes never paint on sourceBitmap.
     */
    public Bitmap sourceBitmap;
    public Bitmap mosaicBitmap;
    /** 原图上已涂马赛克的结果 */
    private Bitmap resultBitmap;
    /**
     * Wraps resultBitmap, so strokes drawn through it use bitmap coordinates, not view
     * coordinates.
     */
    private Canvas resultCanvas;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePreviewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 位图到视图、视图到位图的变换 */
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final RectF displayRect = new RectF();

    /**
     * Scales the base brush width: at 1.5 on a 1080-pixel-wide view the brush is 1080 × 0.05 × 1.5
     * = 81 view pixels wide.
     */
    private float strokeMultiples = 1.5f;
    private boolean showStrokePreview = false;
    /**
     * Makes the init broadcast fire only once for each view instance.
     */
    private boolean loadedSent = false;

    private Path currentPath;
    private float lastX, lastY;

    public MosaicImageView(Context context) {
        super(context);
        mosaicPaint.setStyle(Paint.Style.STROKE);
        mosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        strokePreviewPaint.setStyle(Paint.Style.FILL);
        strokePreviewPaint.setColor(Color.argb(128, 255, 255, 255));
    }

    /**
     * 读取本地图片（可带 file:// 前缀），按长边不超过 MAX_BITMAP_SIDE 采样，并生成马赛克图。
     * 可在非主线程调用（视图尚未加入界面时）。
     */
    public void setImagePath(String path) {
        String filePath = path == null ? null : path.replace("file://", "");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the dimensions, which are used to pick a sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Doubles the sample until the long side fits: for 5000 × 3000, 5000/2 = 2500 is still
        // over 2048, then 5000/4 = 1250 fits, so sample 4 gives about 1250 × 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_BITMAP_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(filePath, options);
        // When decoding fails the method returns early and any image loaded before stays in place.
        if (decoded == null) {
            return;
        }
        sourceBitmap = decoded;
        mosaicBitmap = createMosaic(decoded);
        // A mutable ARGB_8888 copy is needed because strokes are drawn into it.
        resultBitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
        resultCanvas = new Canvas(resultBitmap);
        // The shader and resultCanvas both use bitmap coordinates, so a stroke copies exactly the
        // mosaic pixels lying under it.
        mosaicPaint.setShader(new BitmapShader(mosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // postInvalidate rather than invalidate, because this may run off the main thread.
        postInvalidate();
    }

    /**
     * 缩小到格子数再不插值放大，得到整张图的马赛克效果
     */
    private static Bitmap createMosaic(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The cell is the long side over 60, at least 1: for 1250 × 750 it is 20, giving a 62 × 37
        // bitmap that is stretched back without filtering into blocks about 20 pixels wide.
        int cell = Math.max(1, Math.max(width, height) / MOSAIC_GRID_COUNT);
        int smallWidth = Math.max(1, width / cell);
        int smallHeight = Math.max(1, height / cell);
        Bitmap small = Bitmap.createScaledBitmap(source, smallWidth, smallHeight, false);
        Bitmap mosaic = Bitmap.createScaledBitmap(small, width, height, false);
        // createScaledBitmap can return its input when the size already matches, so the small
        // bitmap is recycled only when it is a separate object.
        if (small != mosaic && small != source) {
            small.recycle();
        }
        return mosaic;
    }

    /**
     * 画笔粗细倍数；调节时在视图中央显示画笔大小，removeStrokeView 后消失
     */
    public void setStrokeMultiples(float multiples) {
        this.strokeMultiples = multiples;
        this.showStrokePreview = true;
        invalidate();
    }

    public void removeStrokeView() {
        this.showStrokePreview = false;
        invalidate();
    }

    /**
     * 当前结果（原图尺寸）的拷贝；尚未加载图片时返回 null
     */
    public Bitmap generateBitmap() {
        if (resultBitmap == null) {
            return null;
        }
        // Returns an immutable copy, so later strokes do not change a bitmap already handed out.
        return resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers whatever the mode, so wrap_content fills the available
        // space.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    private void updateMatrix() {
        drawMatrix.reset();
        // With no image or no size yet the draw matrix stays identity and the inverse keeps its
        // last value.
        if (resultBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER scales evenly to fit and centres the image: 1250 × 750 in a 1080 × 1920 view
        // scales by 0.864 to 1080 × 648 and is moved 636 pixels down.
        drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        // The inverse turns touch points and the brush width from view space into bitmap space.
        drawMatrix.invert(inverseMatrix);
        displayRect.set(src);
        drawMatrix.mapRect(displayRect);
    }

    /** 画笔在原图上的宽度 */
    private float strokeWidthOnBitmap() {
        float viewStroke = getWidth() * BASE_STROKE_RATE * strokeMultiples;
        // mapRadius turns a view length into bitmap pixels: 81 view pixels at scale 0.864 become
        // about 94 bitmap pixels.
        return inverseMatrix.mapRadius(viewStroke);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (resultBitmap == null) {
            return;
        }
        // The matrix is rebuilt on every draw, so it follows changes in view size.
        updateMatrix();
        canvas.drawBitmap(resultBitmap, drawMatrix, bitmapPaint);
        if (showStrokePreview) {
            // The circle's diameter equals the brush width in view space, so it shows the stroke
            // size as it will look on screen.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    getWidth() * BASE_STROKE_RATE * strokeMultiples / 2f, strokePreviewPaint);
        }
        // Sent on the first draw that has an image, so listeners know the picture is on screen.
        if (!loadedSent) {
            loadedSent = true;
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(DrawPhotoActivity.ACTION_INIT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (resultBitmap == null) {
            return false;
        }
        float[] point = new float[]{event.getX(), event.getY()};
        // Touch points are mapped into bitmap space so that the path matches resultCanvas.
        inverseMatrix.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each finger-down starts a new path; earlier strokes are already drawn into
                // resultBitmap.
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // 点一下也打一个点
                currentPath.lineTo(x + 0.1f, y + 0.1f);
                lastX = x;
                lastY = y;
                drawCurrentPath();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // Smooths the stroke by curving through the previous point to the midpoint
                    // between it and the new one.
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    drawCurrentPath();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    // Ends the stroke at the lift point and drops the path, so a later MOVE
                    // without a DOWN draws nothing.
                    currentPath.lineTo(x, y);
                    drawCurrentPath();
                    currentPath = null;
                }
                return true;
            default:
                // Other actions, such as a second finger touching down, go to the default View
                // handling.
                return super.onTouchEvent(event);
        }
    }

    private void drawCurrentPath() {
        // The width is recomputed for each draw, so a changed multiplier applies to the next
        // segment.
        mosaicPaint.setStrokeWidth(strokeWidthOnBitmap());
        resultCanvas.drawPath(currentPath, mosaicPaint);
        invalidate();
    }
}
