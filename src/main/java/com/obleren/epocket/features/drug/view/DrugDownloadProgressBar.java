/*
 * Progress bar that draws its own centered label and follows the drug-database download. It
 * registers with DownloaderTaskManager when attached and unregisters when detached. The manager's
 * callbacks map to ProgressState values, and setProgressState turns each state into a progress
 * value and a label. Progress updates write a percentage label, while state labels replace it. A
 * finished download also posts an EventBus event.
 */
package com.obleren.epocket.features.drug.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ProgressBar;

import com.Drarorel.R;
import com.Dordara.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class DrugDownloadProgressBar extends ProgressBar implements EPocketDownloadCallback {
    private Paint mPaint;
    private Rect mTextRect = new Rect();
    private int TEXT_COLOR = Color.BLACK;
    private int TEXT_SIZE;
    private String text;
    private ProgressState progressState;
    /**
     * Guards against registering twice when attach happens again without a detach in between.
     */
    private boolean isRegisterDownloadCallback = false;

    public DrugDownloadProgressBar(Context context) {
        super(context);
        initText(context, null);
    }

    public DrugDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText(context, attrs);
    }

    public DrugDownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText(context, attrs);
    }

    /**
     * The label is rewritten to "N%" before the bar updates, so any state label is replaced;
     * reaching 100 forces a redraw.
     */
    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);
        if (progress == 100) {
            postInvalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A minus sign, as from a negative percentage, is replaced with a fixed loading label.
        if (text.contains("-")) {
            text = "读取中";
        }

        mPaint.getTextBounds(text, 0, text.length(), mTextRect);
        // Reapplies color and size so values from setTextColor and setTextSize take effect on the
        // next draw.
        setPaintTextStyle();

        // Subtracting the bounds' center puts the glyphs' middle at the view center: width 200 and
        // bounds 0..60 give x = 70; height 40 and bounds -20..4 (centerY -8) give baseline y = 28.
        int x = (getWidth() / 2) - mTextRect.centerX();
        int y = (getHeight() / 2) - mTextRect.centerY();
        canvas.drawText(text, x, y, mPaint);
    }

    private void initText(Context context, AttributeSet attrs) {
        TEXT_COLOR = ContextCompat.getColor(context, R.color.drug_page_top_style);
        if (attrs == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            setPaintTextStyle();
        } else {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            TypedArray typeArray = context.obtainStyledAttributes(attrs, com.AlvaTor.R.styleable.TextProgressBar);
            // The size is read from attributes, defaulting to 16; without attributes TEXT_SIZE
            // stays 0 until setTextSize is called.
            TEXT_SIZE = typeArray.getInt(com.AlvaTor.R.styleable.TextProgressBar_textProgressBarTextSize, 16);
            typeArray.recycle();
            setPaintTextStyle();
        }
    }

    /**
     * The context must be an Activity, since it is cast to get the display; the size scales by
     * density, e.g. 16 × 3.0 = 48 px.
     */
    private void setPaintTextStyle() {
        mPaint.setColor(TEXT_COLOR);
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        mPaint.setTextSize(TEXT_SIZE * metric.density);
    }

    private void setText() {
        setText(getProgress());
    }

    private void setText(int progress) {
        text = String.valueOf(progress) + "%";
    }

    public void setTextState(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setInitViewState() {
        setProgress(0);
    }

    public void setMaxViewState() {
        setProgress(getMax());
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int TEXT_COLOR) {
        this.TEXT_COLOR = TEXT_COLOR;
    }

    public void setTextSize(int textSize) {
        this.TEXT_SIZE = textSize;
    }

    public void setProgressDrawable(int id) {
        setProgressDrawable(getResources().getDrawable(id));
    }

    public ProgressState getProgressState() {
        return progressState;
    }

    /**
     * Each call re-enables the bar. Most states zero the bar and then set a label; the label must
     * follow setProgress, which would otherwise overwrite it with "0%". PENDING keeps "0%",
     * DOWNLOADED and UPDATE keep the current progress, and other states only re-enable and redraw.
     */
    public void setProgressState(ProgressState progressState) {
        this.progressState = progressState;
        this.setEnabled(true);
        switch (progressState) {
            case START_DOWNLOAD:
                setProgress(0);
                setTextState("下 载");
                break;
            case PENDING:
                setProgress(0);
                setInitViewState();
                break;
            case RESUME_DOWNLOAD:
                setProgress(0);
                setTextState("点击续传");
                break;
            case UNZIP_PROCESSING:
                setProgress(0);
                setTextState("正在解压...");
                break;
            case DOWNLOAD_FAILED:
                setProgress(0);
                setTextState("重新下载");
                break;
            case DOWNLOADED:
                setTextState("已下载");
                break;
            case UPDATE:
                setTextState("更新");
                break;
            default:
                break;
        }
        postInvalidate();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isRegisterDownloadCallback) {
            DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_DRUG_DB, this);
            isRegisterDownloadCallback = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRegisterDownloadCallback = false;
        DownloaderTaskManager.getInstance().unRegister(this);
    }

    @Override
    public void started(BaseDownloadTask task) {
        setProgressState(ProgressState.DOWNLOADING);
    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        setProgressState(ProgressState.PENDING);
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // The float cast avoids integer division: 512 of 2048 bytes gives 0.25 × 100 = 25.
        setProgress((int) ((soFarBytes / (float) totalBytes) * 100));
    }


    @Override
    public void completed(BaseDownloadTask task) {
        setProgressState(ProgressState.DOWNLOADED);
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        setProgressState(ProgressState.RESUME_DOWNLOAD);
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        setProgressState(ProgressState.DOWNLOAD_FAILED);
        ToastUtils.showToast(ErrorMessageFactory.create(e));
    }

    @Override
    public void success(BaseDownloadTask task, String filePath) {
        setProgressState(ProgressState.DOWNLOADED);
        BaseEvent<String> baseEvent = new BaseEvent<>("EVENT_NAME_SHOW_DRUG_DOWNLOAD_COMPLETE_VIEW");
        EventBus.getDefault().post(baseEvent);
    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String sourcePath, String destPath) {
        setProgressState(ProgressState.UNZIP_PROCESSING);
    }

    /**
     * A failed unzip uses the same retry state as a failed download.
     */
    @Override
    public void onFailedUnZip(BaseDownloadTask task, String sourcePath, String destPath) {
        setProgressState(ProgressState.DOWNLOAD_FAILED);
    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String sourcePath, String destPath) {

    }


    public enum ProgressState {
        START_DOWNLOAD, PENDING, ORDER_PROCESS, DOWNLOADING, RESUME_DOWNLOAD, DOWNLOADED, UNZIP_PROCESSING, UPDATE, DOWNLOAD_FAILED
    }
}
