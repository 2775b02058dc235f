/*
 * A ProgressBar that draws centered text over itself and follows one guide's download through a
 * state machine. setGuideInfo records the guide id, registers the bar as a guide-download listener
 * and picks the starting state from whether a local copy exists. The downloader callbacks filter
 * tasks by their item-id tag and move the bar through setGuideState, which sets progress, text
 * color, drawable and label together. onDraw measures and paints the current label. The download
 * listener is released on detach and restored on attach.
 */
package com.obleren.epocket.features.guide.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ProgressBar;

import com.AlvaTor.R;
import com.Dordara.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 可以显示文字的进度条
 */

public class GuideDownloadProgressBar extends ProgressBar implements EPocketDownloadCallback {
    private Paint mPaint;
    /**
     * Color and size reach the paint only through setPaintTextStyle, which onDraw calls on each
     * frame, so the setters below take effect on the next draw.
     */
    private int TEXT_COLOR = Color.BLACK;
    /**
     * Read from the textProgressBarTextSize attribute, with a default of 16, when attributes are
     * given; otherwise it stays 0 until setTextSize is called. It is scaled by screen density: 16
     * at density 2.0 paints 32-pixel text.
     */
    private int TEXT_SIZE; //指南页下载进度条字体的默认字体大小
    /**
     * Label painted over the bar: either a percentage from setProgress or a state label from
     * setTextState, whichever was set last.
     */
    private String text;

    public enum ProgressState {
        START_DOWNLOAD, //初始状态,准备开始下载
        PENDING, //排队中
        ORDER_PROCESS, //处理订单
        DOWNLOADING, //下载中
        RESUME_DOWNLOAD, //续传中
        DOWNLOADED, //下载完毕
        UNZIP_PROCESSING, //解压中
        OPEN_GUIDE, //打开指南
        READ_GUIDE, //阅读指南
        DOWNLOAD_FAILED,// 下载失败
    }

    /**
     * Guide id as a string; null until setGuideInfo runs, and compared against each download
     * task's item-id tag.
     */
    private String downloadId = null;

    /**
     * Stops the same listener from being registered twice; cleared on detach so a later attach or
     * setGuideInfo registers it again.
     */
    private boolean isRegisterDownloadCallback = false;

    private ProgressState guideState;

    public GuideDownloadProgressBar(Context context) {
        super(context);
        initText(context, null);
    }

    public GuideDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText(context, attrs);
    }

    public GuideDownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText(context, attrs);
    }

    private void initText(Context context, AttributeSet attrs) {
        if (attrs == null) { //初始化画笔
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
        } else {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
            TEXT_SIZE = typeArray.getInt(R.styleable.TextProgressBar_textProgressBarTextSize, 16);
            typeArray.recycle(); //回收typeArray
        }
        setPaintTextStyle();
    }

    /**
     * 设置字体实时更新的属性
     */

    private void setPaintTextStyle() {
        mPaint.setColor(TEXT_COLOR);
        // The context is cast to Activity to reach the window's display metrics, so this view has
        // to be created with an Activity context.
        Display display=((Activity)getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        mPaint.setTextSize(TEXT_SIZE*metric.density);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // 给出百分比
        setText(progress);
        super.setProgress(progress);
        // Only a value of exactly 100 forces an extra redraw here; state changes that reset
        // progress to 0 are redrawn by setGuideState's own postInvalidate.
        if(progress == 100) {
            postInvalidate();
        }
    }

    private void setText(int progress) {
        // For example, 25 becomes "25%", and -1 becomes "-1%", which onDraw then swaps for the
        // loading label.
        text = String.valueOf(progress) + "%";
    }


    public void setTextState(String text) {
        this.text = text;
        postInvalidate();
    }

    /**
     * 打印文字使用的函数是 drawText(String text, float startX, float startY, Paint paint)
     * 这个函数的参数 paint 来指定绘制的属性 而文字绘制的位置由 startX 和 startY 来指定
     * 需要注意的是 x 指定的是 文字左边的位置 y 指定的位置是 baseline 的位置
     */

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any label containing a minus sign, such as a negative percentage, is replaced by the
        // loading label before it is measured.
        if (text.contains("-")) {  //百分比为负数时显示读取中
            text = "读取中";
        }

        /**
         * 进行测量的方法
         */
        Rect rect = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), rect);

        setPaintTextStyle();  // 重新设置画笔的文字大小

        // Subtracting the text bounds' center from the view's center centers the glyphs. For a 200
        // by 60 view with text bounds centered at (30, -11), drawing starts at x 70 with the
        // baseline at y 41.
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(text, x, y, mPaint);

    }

    public void setInitViewState() {
        setProgress(0);
    }

    public void setMaxViewState(){
        setProgress(getMax());
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int TEXT_COLOR) {
        this.TEXT_COLOR = TEXT_COLOR;
    }

    public void setTextSize(int TEXT_SIZE) {
        this.TEXT_SIZE = TEXT_SIZE;
    }

    public void setInitTextState(String content){
        setTextState(content);
    }

    public void setProgressDrawable(int resId){
        setProgressDrawable(getResources().getDrawable(resId));
    }

    //设置下载状态
    public void setGuideState(ProgressState progressState){
        this.guideState = progressState;
        setEnabled(true);
        // Cases that reset progress call setProgress before setTextState, because setProgress
        // rewrites the text as "0%" and the state label has to win. DOWNLOADING and DOWNLOADED
        // leave progress untouched, so the live percentage or the full bar stays. ORDER_PROCESS is
        // the only value that falls to the default branch.
        switch (this.guideState) {
            case START_DOWNLOAD: //准备开始下载的状态
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Drarorel.R.drawable.progressbutton_read_text);
                setTextState("下载原文");
                break;
            case PENDING: //等待中的状态
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.Drarorel.R.color.main_orange_color));
                setProgressDrawable(com.Drarorel.R.drawable.progressbutton_horizontal);
                setTextState("等待中");
                break;
            case DOWNLOADING: //下载中的状态
                setProgressDrawable(com.Drarorel.R.drawable.progressbutton_horizontal);
                setTextColor(getContext().getResources().getColor(com.Drarorel.R.color.main_orange_color));
                break;
            case RESUME_DOWNLOAD: //断点续传状态
                setProgress(0);
                setProgressDrawable(com.Drarorel.R.drawable.progressbutton_horizontal);
                setTextColor(getContext().getResources().getColor(com.Drarorel.R.color.main_orange_color));
                setTextState("点击续传");
                break;
            case UNZIP_PROCESSING: //解压中状态
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.Drarorel.R.color.main_orange_color));
                setTextState("正在解压");
                break;
            case DOWNLOAD_FAILED: //下载失败状态
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.Drarorel.R.color.main_orange_color));
                setProgressDrawable(com.Drarorel.R.drawable.progressbutton_horizontal);
                setTextState("重新下载");
                break;
            case DOWNLOADED: //下载完成状态
                setTextColor(getContext().getResources().getColor(com.Drarorel.R.color.text_color_download_success));
                setProgressDrawable(com.Drarorel.R.drawable.section_graydone);
                setTextState("已下载");
                break;
            case OPEN_GUIDE: //开始阅读指南
                setInitViewState();
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Drarorel.R.drawable.btn_read_guide_sel);
                setTextState("阅读原文");
                break;
            case READ_GUIDE: //阅读指南
                setInitViewState();
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Drarorel.R.drawable.progressbutton_read_text);
                setTextState("阅读原文");
                break;
            default:
                setTextColor(getContext().getResources().getColor(com.Drarorel.R.color.main_orange_color));
                setTextState("读取中");
                break;
        }
        // One redraw after every attribute is set, so color, drawable and label appear together.
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach only for a bar that already has a guide id, since with no
        // downloadId every callback would be ignored.
        if (downloadId != null && !isRegisterDownloadCallback) {
            DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_GUIDE, this);
            isRegisterDownloadCallback = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRegisterDownloadCallback = false;
        // Unregistering here stops a bar that has left the window from receiving downloader
        // callbacks.
        DownloaderTaskManager.getInstance().unRegister(this);
    }

    public void setGuideInfo(GuideItemBean guideInfo) {
        // A null guide leaves the id, the registration and the state unchanged.
        if (guideInfo != null) {
            downloadId = String.valueOf(guideInfo.getId());
            if (!isRegisterDownloadCallback) {
                DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_GUIDE, this);
                isRegisterDownloadCallback = true;
            }
            // A guide already on the device starts as the read button; any other guide starts as
            // the download button.
            if (GuideUtils.existLocalGuide(guideInfo.getId())) {
                setGuideState(ProgressState.OPEN_GUIDE);
            } else {
                setGuideState(ProgressState.START_DOWNLOAD);
            }
        }
    }

    public ProgressState getGuideState() {
        return guideState;
    }

    /**
     * Tasks carry the guide id in their item-id tag. A null or empty tag never matches, so
     * callbacks for other guides and for untagged tasks are dropped.
     */
    private boolean isCurrentGuide(BaseDownloadTask task) {
        String itemId = (String) task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_ID);
        return !TextUtils.isEmpty(itemId) ? itemId.equals(downloadId) : false;
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.PENDING);
        }
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (isCurrentGuide(task)) {
            // Bytes become a whole percentage: 512 of 2048 bytes gives 0.25, times 100 is 25, and
            // the int cast truncates any fraction.
            setProgress((int) (((float) soFarBytes / (float) totalBytes) * 100));
        }
    }

    @Override
    public void completed(BaseDownloadTask task) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.OPEN_GUIDE);
        }

    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.RESUME_DOWNLOAD);
        }
    }

    /**
     * A failed download returns the bar to its download state and shows a toast whose text is
     * built from the error.
     */
    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.START_DOWNLOAD);
            ToastUtils.showToast(ErrorMessageFactory.create(e));
        }
    }

    @Override
    public void warn(BaseDownloadTask task) {
    }

    @Override
    public void started(BaseDownloadTask task) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.DOWNLOADING);
        }
    }

    @Override
    public void success(BaseDownloadTask task, String destPath) {
        // Besides switching to the read button, a success posts an open-guide event on the default
        // bus for other subscribers.
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.OPEN_GUIDE);
            EventBus.getDefault().post(new BaseEvent<>("EVENT_NAME_OPEN_GUIDE"));
        }
    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String sourceFile, String destFolder) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.UNZIP_PROCESSING);

        }
    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String sourceFile, String destFolder) {
    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String sourceFile, String destFolder) {

        // A failed unzip shows the retry label, whereas warn and a successful unzip leave the bar
        // as it is.
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.DOWNLOAD_FAILED);
        }

    }
}
