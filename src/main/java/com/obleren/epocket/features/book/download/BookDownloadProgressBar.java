/*
 * Shows a book's download button as a progress bar with its label drawn centred on top, and keeps
 * that label and look in step with the book's state. Callers pass book details through
 * setBookDetailBean or setBoughtBookInfo. These record the book id, register the view once with
 * DownloaderTaskManager and pick an initial ProgressState from VIP, purchase, share and local-file
 * status. Download callbacks for a task whose item-id tag matches the id then move the view
 * through further states via setBookState, which restyles the view and posts a redraw.
 * Registration is dropped when the view leaves its window and restored on reattach.
 */
package com.obleren.epocket.features.book.download;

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
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.details.BookDetailBean;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.repository.EPocketConfigRepository;

/**
 * A ProgressBar with  percent Number in it.
 */
public class BookDownloadProgressBar extends ProgressBar implements EPocketDownloadCallback {
    /**
     * text size
     */
    private int             TEXT_SIZE;
    /**
     * text color
     */
    private int             TEXT_COLOR    = Color.BLACK;
    /**
     * the paint which draw the text
     */
    private Paint           mPaint;

    /**
     * text content
     */
    private String          text;
    /**
     * Id of the book this view follows, as a string so it can be compared with a task's item-id
     * tag; it stays null until book details are supplied, and onAttachedToWindow registers nothing
     * while it is null.
     */
    private String downloadId = null;
    /**
     * Details last supplied; success() clears its update flag once the book is ready to open.
     */
    private BookDetailInfo mBookDetailInfo  = null;
    /**
     * Guards against registering this view twice with DownloaderTaskManager; it is cleared on
     * detach so a later attach can register again.
     */
    private boolean isRegisterDownloadCallback = false;

    /**
     * Last state passed to setBookState, returned by getBookState.
     */
    private ProgressState bookState;
    /**
     * 书籍状态
     */
    public static enum ProgressState {
        /**
         * 开始下载
         */
        START_DOWNLOAD,
        /**
         * 下载中的等待状态
         */
        PENDING,
        /**
         * 订单处理中
         */
        ORDER_PROCESS,
        /**
         * 正在下载
         */
        DOWNLOADING,
        /**
         * 恢复下载
         */
        RESUME_DOWNLOAD,
        /**
         * 下载完成
         */
        DOWNLOADED,
        /**
         * 正在解压
         */
        UNZIP_PROCESSING,
        /**
         * 阅读
         */
        OPEN_BOOK,
        /**
         * 购买
         */
        BUY_BOOK,
        /**
         * 免费获取
         */
        FREE_GET_BOOK,
        /**
         * 更新
         */
        UPDATE_BOOK,
        /**
         * 分享即可免费
         */
        SHARE_AND_GET_FREE_BOOK,
        /**
         * 下载失败
         */
        DOWNLOAD_FAILED,
        /**
         *分享后免费
         */
        FREE_BOOK_AFTER_SHARED;
    }


    /**
     * Each constructor ends in initText, so the paint exists before the first onDraw.
     */
    public BookDownloadProgressBar(Context context) {
        super(context);
        initText(context, null);
    }

    public BookDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText(context, attrs);
    }


    public BookDownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText(context, attrs);
    }

    /**
     * The label is rebuilt from every progress value, so a state that later sets its own label
     * must call setTextState after this; setBookState does so in that order.
     */
    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);
        // A full bar also posts a redraw so the finished label shows even from a non-UI thread.
        if (100 == progress) {
            this.postInvalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any label with a hyphen, such as "-5%" from a negative progress value, is shown as the
        // loading label instead; the field itself is overwritten, so the swap persists until the
        // next setProgress or setTextState.
        if (text.contains("-")) {
            text = "读取中";
        }
        Rect rect = new Rect();
        // Bounds are measured before setPaintTextStyle applies the current colour and size, so the
        // centring uses the size set up by the previous style call.
        this.mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
        setPaintTextStyle();
        // Offsets centre the text box on the view, e.g. width 200 and bounds centerX 30 give x =
        // 70; y uses the box's centre, so the text sits vertically centred rather than on the
        // baseline.
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.text, x, y, this.mPaint);
    }

    private void initText(Context context, AttributeSet attrs) {
        // Both branches make an anti-aliased paint; only the attribute path reads a size from XML,
        // so without attributes TEXT_SIZE stays 0 until setTextSize is called.
        if (attrs == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            setPaintTextStyle();
        } else {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            // 获取自定义属性和默认值
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
            // Reads index 0 of TextProgressBar, defaulting to 16.
            this.TEXT_SIZE = typeArray.getInt(R.styleable.TextProgressBar_textProgressBarTextSize, 16);
            // The typed array must be recycled after reading, and the size is copied out first.
            typeArray.recycle();
            setPaintTextStyle();
        }
    }

    /**
     * The size is scaled by screen density, e.g. 16 at density 2.0 gives a 32 px text size; the
     * context is cast to Activity to reach the display.
     */
    private void setPaintTextStyle() {
        mPaint.setColor(TEXT_COLOR);
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        mPaint.setTextSize(TEXT_SIZE * metric.density);
    }

    /**
     * Rebuilds the label from the bar's current progress.
     */
    private void setText(){
        setText(getProgress());
    }

    private void setText(int progress){
        // For example progress 25 becomes "25%".
        this.text = String.valueOf(progress) + "%";
    }

    /**
     * Sets a fixed label and posts a redraw, so it can be called off the UI thread; a later
     * setProgress replaces it with a percentage.
     */
    public void setTextState(String text) {
        this.text = text;
        this.postInvalidate();
    }
    public void setInitViewState() {
        this.setProgress(0);
    }

    public void setMaxViewState(){
        this.setProgress(getMax());
    }

    public String getText(){
        return this.text;
    }

    /**
     * Colour and size only take effect at the next draw, through setPaintTextStyle.
     */
    public void setTextColor(int textColor){
        this.TEXT_COLOR = textColor;
    }

    public void setTextSize(int textSize){
        this.TEXT_SIZE = textSize;
    }

    public void setInitTextState(String text) {
        setTextState(text);
    }

    /**
     * Overload that takes a drawable resource id, used by setBookState for each state's
     * background.
     */
    public void setProgressDrawable(int resId){
        this.setProgressDrawable(getResources().getDrawable(resId));
    }

    /**
     * Each state sets progress, text colour, background and label in an order that leaves the
     * state's own label in place. DOWNLOADING sets no label, so the percentage from setProgress
     * stays visible. States with no case, such as ORDER_PROCESS, fall to the default loading
     * label. Every call re-enables the view and ends with a redraw.
     */
    public void setBookState(ProgressState bookState){
        this.bookState = bookState;
        this.setEnabled(true);
        switch (bookState) {
            case START_DOWNLOAD:
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Drarorel.R.drawable.btn_read_guide_sel);
                setTextState("下载电子书");
                break;
            case PENDING:
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.Drarorel.R.color.main_color));
                setProgressDrawable(com.Drarorel.R.drawable.progressbutton_horizontal);
                setTextState("等待中");
                break;
            // Progress is left as it is, so calling this from the progress callback does not reset
            // the bar.
            case DOWNLOADING:
                setProgressDrawable(com.Drarorel.R.drawable.progressbutton_horizontal);
                setTextColor(getContext().getResources().getColor(com.Drarorel.R.color.main_color));
                break;
            case RESUME_DOWNLOAD:
                setProgress(0);
                setProgressDrawable(com.Drarorel.R.drawable.progressbutton_horizontal);
                setTextColor(getContext().getResources().getColor(com.Drarorel.R.color.main_color));
                setTextState("继续下载");
                break;
            case UNZIP_PROCESSING:
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.Drarorel.R.color.main_color));
                setTextState("正在解压");
                break;
            case FREE_GET_BOOK:
            case FREE_BOOK_AFTER_SHARED:
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Drarorel.R.drawable.btn_read_guide_sel);
                setTextState("免费下载");
                break;

            case DOWNLOAD_FAILED:
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Drarorel.R.drawable.btn_read_guide_sel);
                setTextState("下载");
                break;
            // Progress is not reset here, so the bar keeps whatever fill the last progress update
            // left.
            case DOWNLOADED:
                setTextColor(
                    getContext().getResources().getColor(com.Drarorel.R.color.text_title_color));
                setProgressDrawable(com.Drarorel.R.drawable.btn_read_guide_sel);
                setTextState("已下载");
                break;
            case BUY_BOOK:
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Drarorel.R.drawable.buy_book_button_progressbutton_horizontal);
                setTextState("开通VIP");
                break;
            // Empties the bar through setInitViewState before the label is set, so the label is
            // not replaced by "0%".
            case OPEN_BOOK:
                setInitViewState();
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Drarorel.R.drawable.btn_read_guide_sel);
                setTextState("阅读");
                break;
            case UPDATE_BOOK:
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Drarorel.R.drawable.btn_read_guide_sel);
                setTextState("更新");
                break;
            case SHARE_AND_GET_FREE_BOOK:
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Drarorel.R.drawable.buy_book_button_progressbutton_horizontal);
                setTextState("分享即可免费下载");
                break;
            default:
                setTextColor(getContext().getResources().getColor(com.Drarorel.R.color.main_color));
                setTextState("读取中");
                break;
        }
        this.postInvalidate();
    }

    /**
     * Ignored when the bean or its book is null. Otherwise it records the book id, for example 42
     * becomes "42", and registers for book download events once. It then branches on VIP status to
     * choose the first state.
     */
    public void setBookDetailBean(BookDetailBean bookDetailInfo){
        if (null == bookDetailInfo || null == bookDetailInfo.getBookVo()) {
            return;
        }

        mBookDetailInfo = bookDetailInfo.getBookVo();

        if (!isRegisterDownloadCallback){

            DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_BOOK, this);
            isRegisterDownloadCallback = true;
        }
        downloadId = "" + bookDetailInfo.getBookVo().getId();
        if (BookUtil.isVIP(bookDetailInfo.getVipStatus())) {
            setBookStateForVIP(bookDetailInfo);
        } else {
            setBookStateForSingleBook(bookDetailInfo);
        }
    }

    /**
     * set book state for vip
     */
    private void setBookStateForVIP(BookDetailBean bookDetailInfo) {
        // An empty local path means the book file is absent, so the button offers a download;
        // otherwise it offers reading.
        String path = BookUtil
                                  .getLocalBookPath(bookDetailInfo.getBookVo().getId());
        if (!TextUtils.isEmpty(path)) {
            setBookState(BookDownloadProgressBar.ProgressState.OPEN_BOOK);
        } else {
            setBookState(BookDownloadProgressBar.ProgressState.START_DOWNLOAD);
        }
    }

    /**
     * set book state for not vip
     */
    private void setBookStateForSingleBook(BookDetailBean bookDetailInfo) {
        // Buy status 3 maps to ORDER_PROCESS, which setBookState draws with its default loading
        // label.
        if (bookDetailInfo.getBuyStatus() == 3) {

            setBookState(BookDownloadProgressBar.ProgressState.ORDER_PROCESS);
        } else if (!BookUtil.haveBoughtBook(bookDetailInfo.getBuyStatus())) {
            // 分享得免费图书可用时，未分享的先分享，已分享的免费下载
            EPocketConfigRepository.ShareGetFreeBookState share = EPocketConfigRepository.getInstance().getShareGetFreeBookState();
            if (share == EPocketConfigRepository.ShareGetFreeBookState.NOT_SHARED) {
                setBookState(ProgressState.SHARE_AND_GET_FREE_BOOK);
            } else if (share == EPocketConfigRepository.ShareGetFreeBookState.SHARED) {
                setBookState(ProgressState.FREE_BOOK_AFTER_SHARED);
            } else
            setBookState(BookDownloadProgressBar.ProgressState.BUY_BOOK);
        } else {
            // Bought: the choice between download and read depends only on whether a local file
            // path exists.
            String path = BookUtil
                                      .getLocalBookPath(
                                          bookDetailInfo.getBookVo().getId());
            if(TextUtils.isEmpty(path)){
                setBookState(ProgressState.START_DOWNLOAD);
            } else {
                setBookState(BookDownloadProgressBar.ProgressState.OPEN_BOOK);
            }
        }
    }

    /**
     * Same registration and id bookkeeping as setBookDetailBean, but takes the book directly. For
     * a book already on disk it picks update or read from the book's isNeedUpdate flag.
     */
    public void setBoughtBookInfo(BookDetailInfo bookDetailInfo){

        if (null == bookDetailInfo) {
            return;
        }
        downloadId = String.valueOf(bookDetailInfo.getId());
        if (!isRegisterDownloadCallback){

            DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_BOOK, this);
            isRegisterDownloadCallback = true;
        }

        mBookDetailInfo = bookDetailInfo;
        String path = BookUtil.getLocalBookPath(bookDetailInfo.getId());

        if (!TextUtils.isEmpty(path)) {
            // 已下载
            if (bookDetailInfo.isNeedUpdate()) {
                // 需要更新
                setBookState(ProgressState.UPDATE_BOOK);
            } else {
                // 不需要更新
                setBookState(ProgressState.OPEN_BOOK);
            }
        } else {
            // 未下载
            setBookState(ProgressState.START_DOWNLOAD);
        }
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Registers again only for a view that was given a book and lost its registration on
        // detach; a view with no book stays unregistered.
        if( downloadId!=null && !isRegisterDownloadCallback){

            DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_BOOK, this);
            isRegisterDownloadCallback = true;

        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Unregistering on detach stops download callbacks from restyling a view that is no longer
        // shown.
        isRegisterDownloadCallback = false;
        DownloaderTaskManager.getInstance().unRegister(this);
    }

    public BookDownloadProgressBar.ProgressState getBookState() {
        return bookState;
    }

    /**
     * Listeners are registered for all book downloads, so each callback first filters on the
     * task's item-id tag; a missing or empty tag never matches.
     */
    private boolean isCurrentBook(BaseDownloadTask task){
        String bookId = (String) task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_ID);
        if (!TextUtils.isEmpty(bookId)) {
           return bookId.equals(downloadId);
        }

        return false;
    }
    @Override
    public void started(BaseDownloadTask task) {
        if(isCurrentBook(task)) {
            this.setBookState(ProgressState.DOWNLOADING);
        }
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if(isCurrentBook(task)) {
            this.setBookState(ProgressState.PENDING);
        }
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if(isCurrentBook(task)) {
            this.setProgress((int) ((float) soFarBytes / totalBytes * 100));
            this.setBookState(ProgressState.DOWNLOADING);
        }
    }


    @Override
    public void completed(BaseDownloadTask task) {
        if(isCurrentBook(task)) {
            this.setBookState(ProgressState.DOWNLOADED);
        }
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if(isCurrentBook(task)) {
            this.setBookState(ProgressState.RESUME_DOWNLOAD);
        }
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        if(isCurrentBook(task)) {
            this.setBookState(ProgressState.START_DOWNLOAD);
            ToastUtils.showToast(ErrorMessageFactory.create(e));

        }
    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    @Override
    public void success(BaseDownloadTask task, String path) {
        if(isCurrentBook(task)) {
            this.setBookState(ProgressState.OPEN_BOOK);
            mBookDetailInfo.setNeedUpdate(false);
        }
    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String sourceFilePath, String unZipFolderPath) {
        if(isCurrentBook(task)) {
            this.setBookState(ProgressState.UNZIP_PROCESSING);
        }
    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String sourceFilePath, String unZipFolderPath) {

    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String sourceFilePath, String unZipFolderPath) {
        if(isCurrentBook(task)) {
            this.setBookState(ProgressState.DOWNLOAD_FAILED);
        }
    }

}
