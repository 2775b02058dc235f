/*
 * Draws a circular download indicator for one book and keeps it in step with that book's download.
 * setBoughtBookInfo binds the book id and hides the view if the book is already stored locally;
 * otherwise it asks DownloaderTaskManager for the cached status. After the view is attached, it
 * listens to every book download and keeps only events whose task tag matches the bound id. Those
 * events move the state among READY_DOWNLOAD, DOWNLOADING and DOWNLOADED, update the percentage,
 * and redraw. forceHide keeps the view hidden whenever it would otherwise be shown.
 */
package com.obleren.epocket.features.book.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.Drarorel.R;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.Book.POJO.BookDownloadStatus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

/**
 * 图书下载进度的圆形进度条
 */
public class BookDownloadCircleProgressBar extends View implements EPocketDownloadCallback {

    private Paint paint = new Paint();
    /**
     * The download percentage, drawn as progress / max of a full turn; it starts at 50 until a
     * started or progress event arrives for the bound book.
     */
    private float progress;
    private RectF outerOval;
    private float roundWidth;
    private float centerWidth;
    private RectF centerRect;
    private int roundColor;
    private int roundProgressColor;
    /**
     * Divisor for the arc sweep; it defaults to 100, matching the 0 to 100 percentage that
     * progress() stores.
     */
    private int max;
    private Bitmap bitmap;
    /**
     * Once forceHide sets this, nothing clears it, so setVisible never shows the view again.
     */
    private boolean forceHide;

    /**
     * Null until setBoughtBookInfo runs; onDraw draws the ring for any value other than
     * READY_DOWNLOAD, null included.
     */
    private ProgressState state;

    /**
     * On detach this list is unsubscribed and replaced with a fresh one, so subscriptions added
     * after a later bind are kept.
     */
    private SubscriptionList subscriptionList;
    /**
     * The bound book's id as a string, compared with task tags and with async status results to
     * drop anything that belongs to another book.
     */
    private String itemId;

    /**
     * Lets attach register only once and detach unregister only what was registered.
     */
    private boolean isRegisterDownloadCallback;

    public BookDownloadCircleProgressBar(Context context) {
        this(context, null);
    }

    public BookDownloadCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDownloadCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index 0 to 4: ring color, progress color, ring width, half-width
        // of the center square, and max.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(0, Color.RED);
        roundProgressColor = mTypedArray.getColor(1, Color.GREEN);
        roundWidth = mTypedArray.getDimension(2, 5);
        centerWidth = mTypedArray.getDimension(3, 5);
        max = mTypedArray.getInteger(4, 100);
        mTypedArray.recycle();

        progress = 50;

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_book_download);
        subscriptionList = new SubscriptionList();

        outerOval = new RectF();
        centerRect = new RectF();

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example with a width of 100 and a ring width of 5: the center is 50, the white disc has
        // radius 50, and the outline circle has radius 48 with stroke 4. The progress arc has
        // radius (int)(50 - 2.5) = 47, starts at the top (-90) and sweeps clockwise 360 * progress
        // / max, so progress 25 gives 90 degrees.
        if (state == ProgressState.READY_DOWNLOAD) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } else {
            int center = getWidth() / 2; //获取中心点
            int radius = center; //圆环的半径

            //填充背景
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL); //设置实心
            canvas.drawCircle(center, center, radius, paint); //画出背景


            radius = center - 2;
            paint.setColor(roundColor); //设置圆环的颜色
            paint.setStyle(Paint.Style.STROKE); //设置空心
            paint.setStrokeWidth(4); //设置圆环的宽度
            paint.setAntiAlias(true); //消除锯齿
            canvas.drawCircle(center, center, radius, paint); //画出圆环

            radius = (int) (center - roundWidth / 2);

            paint.setStrokeWidth(roundWidth); //设置圆弧的宽度
            paint.setColor(roundProgressColor);  //设置进度的颜色

            outerOval.set(center - radius, center - radius, center + radius, center + radius);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(outerOval, -90, 360 * progress / max, false, paint);  //根据进度画圆弧

            paint.setStyle(Paint.Style.FILL); //设置实心
            // The center square is filled with the progress color and measures 2 * centerWidth per
            // side.
            centerRect.set(center - centerWidth, center - centerWidth, center + centerWidth, center + centerWidth);
            canvas.drawRect(centerRect, paint);
        }
    }

    public void forceHide() {
        forceHide = true;
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for all book-type downloads, not just this book; isCurrentBook filters each
        // event afterwards.
        if (!isRegisterDownloadCallback) {
            // 同一类型的只注册一次
            DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_BOOK, this);
            isRegisterDownloadCallback = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!subscriptionList.isUnsubscribed()) {
            subscriptionList.unsubscribe();
        }
        subscriptionList = new SubscriptionList();

        // Unregistering and clearing the flag lets onAttachedToWindow register again if the view
        // is attached once more.
        if (isRegisterDownloadCallback) {
            DownloaderTaskManager.getInstance().unRegister(this);
            isRegisterDownloadCallback = false;
        }
    }

    public void setBoughtBookInfo(final BookDetailInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }

        // Each bind starts from READY_DOWNLOAD, discarding the previous book's state; in the
        // not-downloaded branch, visibility is set only when the status lookup returns.
        state = ProgressState.READY_DOWNLOAD;
        itemId = String.valueOf(bookInfo.getId());

        // 已下载，不显示下载按钮
        if (BookUtil.isExistLocalBook(bookInfo.getId())) {
            state = ProgressState.DOWNLOADED;
            setVisibility(GONE);
        } else {
            //首先查询缓存的下载状态，用于显示不同的状态
            subscriptionList.add(
                    DownloaderTaskManager.getInstance()
                            .getStatus(String.valueOf(bookInfo.getId()), DownloaderTaskManager.ITEM_TYPE_BOOK)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BookDownloadStatus>() {
                                           @Override
                                           public void call(BookDownloadStatus status) {
                                               // Ignores the result if the view was rebound to
                                               // another book in the meantime, or if a non-null
                                               // status belongs to a different item; a null status
                                               // still shows the view.
                                               if (String.valueOf(bookInfo.getId()).equals(itemId)
                                                       && (status == null || String.valueOf(bookInfo.getId()).equals(status.getItemId()))) {
                                                   // Only status codes 2 through 6 switch to
                                                   // DOWNLOADING; any other code, or no status, keeps
                                                   // the READY_DOWNLOAD set at bind.
                                                   if (status != null && status.getStatus() > 1 && status.getStatus() <= 6) {
                                                       state = ProgressState.DOWNLOADING;
                                                   }
                                                   setVisible();

                                                   invalidate();
                                               }
                                           }
                                       },
                                    new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable ex) {
                                            ex.printStackTrace();
                                            // On a lookup error the view still appears, keeping
                                            // whatever state the bind left.
                                            setVisible();

                                            invalidate();
                                        }
                                    }
                            )
            );
        }
    }

    public void setVisible() {
        if (!forceHide) {
            setVisibility(View.VISIBLE);
        }
    }

    public ProgressState getState() {
        return state;
    }

    private boolean isCurrentBook(final BaseDownloadTask task) {
        // A missing or empty tag never matches, and neither does any tag while no book is bound.
        String itemId = (String) task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_ID);
        return !TextUtils.isEmpty(itemId) && itemId.equals(this.itemId);
    }

    /**
     * 当 ProgressState != ProgressState.DOWNLOADED 状态，设置为可见，保证状态更新
     */
    private void setState(ProgressState state) {
        this.state = state;

        if (state != ProgressState.DOWNLOADED) {
            setVisible();
        } else {
            setVisibility(GONE);
        }

        invalidate();
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (isCurrentBook(task)) {
            setState(ProgressState.READY_DOWNLOAD);
        }
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (isCurrentBook(task)) {
            // Example: 512 of 2048 bytes gives 0.25 * 100 = 25; the int cast truncates, so 1999 of
            // 2048 gives 97.
            progress = (int) ((float) soFarBytes / ((float) totalBytes) * 100);

            setState(ProgressState.DOWNLOADING);
        }
    }

    @Override
    public void completed(BaseDownloadTask task) {
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Pausing, an error and a warning all fall back to READY_DOWNLOAD, which shows the
        // download icon again while progress keeps its last value.
        if (isCurrentBook(task)) {
            setState(ProgressState.READY_DOWNLOAD);
        }

    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        if (isCurrentBook(task)) {

            setState(ProgressState.READY_DOWNLOAD);
        }
    }

    @Override
    public void warn(BaseDownloadTask task) {
        if (isCurrentBook(task)) {

            setState(ProgressState.READY_DOWNLOAD);
        }
    }

    @Override
    public void success(BaseDownloadTask task, String destPath) {
        if (isCurrentBook(task)) {

            setState(ProgressState.DOWNLOADED);
        }
    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String sourceFile, String destFile) {
    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String sourceFile, String destFile) {
    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String sourceFile, String destFile) {
    }

    @Override
    public void started(BaseDownloadTask task) {
        if (isCurrentBook(task)) {
            // 重置
            progress = 0f;
            setState(ProgressState.DOWNLOADING);
        }
    }

    /**
     * READY_DOWNLOAD draws the icon, DOWNLOADING draws the ring, and DOWNLOADED hides the view
     * through setState.
     */
    public enum ProgressState {
        READY_DOWNLOAD,
        DOWNLOADING,
        DOWNLOADED
    }
}
