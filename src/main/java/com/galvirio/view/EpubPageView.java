/*
 * Draws one page of laid-out elements from a PageDetail (text, search hits, note markers and
 * images) and turns touches into listener callbacks, with a long-press mode for selecting and
 * copying text. onDraw paints every element shifted down by TOP_OFFSET, then
 * drawSelectedBackground highlights the characters between the two selection endpoints, collects
 * them into mSelectedText and records where the two cursor handles can be grabbed. Outside
 * selection mode, touches go through a GestureDetector to onSingleTapUp and onLongPress. Inside
 * it, onTouchEvent handles down, move and up itself: it drags whichever handle was grabbed and
 * shows a copy window on release. Copying reads mSelectedText as built by the latest draw, so it
 * copies what was last rendered.
 */
package com.galvirio.view;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.Drarorel.R;
import com.Dordara.util.ToastUtils;
import com.galvirio.entity.ImageElement;
import com.galvirio.entity.LinkTextElement;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.PageElement;
import com.galvirio.entity.ReMarkElement;
import com.galvirio.entity.SearchTextElement;
import com.galvirio.entity.SelectionElement;
import com.galvirio.entity.TextElement;
import com.galvirio.tool.EpubUtils;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.storage.cache.BitmapCacheManager;
import com.obleren.epocket.utils.ListUtils;

import java.io.IOException;
import java.util.List;

public class EpubPageView extends View implements GestureDetector.OnGestureListener {

    /**
     * Vertical padding added above and below each text line, both for the selection highlight and
     * for hit-testing touches against lines and characters.
     */
    private static final int DEFAULT_COPY_VERTICAL_PADDING = ScreenUtil
            .dip2px(EPocketApplicationDelegate.getInstance(), 10);

    /**
     * Extra margin around each cursor bitmap, so the handle can be grabbed a little outside the
     * image itself.
     */
    private static final int DEFAULT_SELECTION_MOVE_PADDING = ScreenUtil
            .dip2px(EPocketApplicationDelegate.getInstance(),
                    10);
    /**
     * All content is drawn translated down by this amount, so touch tests add it to element y
     * coordinates to reach view space.
     */
    private static final int TOP_OFFSET = ScreenUtil
            .dip2px(EPocketApplicationDelegate.getInstance(), 10);
    private Paint paint;
    private PageDetail contentPage;
    private onContentClickListener listener = null;
    private GestureDetector gestureDetector = null;
    /**
     * An explicit page size set by setPageSize; onMeasure uses it only when both width and height
     * are positive.
     */
    private int width;
    private int height;
    private boolean nightStyle = false;
    /**
     * When true, onTouchEvent bypasses the gesture detector and handles the touch as selection
     * handle dragging.
     */
    private boolean isInSelectedStatus = false;
    private static final String[] mMenuArray = {"复制"};

    /**
     * The endpoint where the selection started and the one being dragged; they can be in either
     * order, and drawSelectedBackground sorts them before painting.
     */
    private SelectionElement mFirstSelection = null;
    private SelectionElement mLastSelection = null;

    /**
     * Rebuilt on every draw while a selection is shown, and read by the copy action.
     */
    private StringBuilder mSelectedText;
    /**
     * Picks which endpoint ACTION_MOVE updates: true moves mFirstSelection (left handle grabbed),
     * false moves mLastSelection.
     */
    private boolean isFirstCursorMode = false;
    private SelectionToolWindow mToolWindow;
    /**
     * Grab areas of the left and right handles as last drawn; they are set only when a cursor is
     * painted, and clearSelectedStatus does not reset them.
     */
    private Rect mLeftMoveArea;
    private Rect mRightMoveArea;
    /**
     * Holds the page that was replaced. Nothing shown sets it back to null, so after the first
     * page change every draw starts by clearing the canvas to transparent.
     */
    private PageDetail oldPage;

    public EpubPageView(Context context) {
        super(context);
        init();
    }

    public EpubPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EpubPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        init();
    }

    /**
     * Forces software rendering. The catch lets this run on platforms where setLayerType does not
     * exist, since that method came with API 11.
     */
    @TargetApi(11)
    private void init() {
        paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        gestureDetector = new GestureDetector(getContext(), this);
        try{
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }catch(NoSuchMethodError e){

        }
    }

    /**
     * Redraws only when the mode actually changes. invalidate must run on the UI thread, so other
     * threads use postInvalidate.
     */
    public void setNightStyle(boolean nightStyle) {
        if (nightStyle != this.nightStyle) {
            this.nightStyle = nightStyle;
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                this.invalidate();
            } else {
                this.postInvalidate();
            }
        }
    }

    /**
     * Compares by reference, so passing the same PageDetail object again after changing it in
     * place does not trigger a redraw.
     */
    public void setContentPage(PageDetail contentPage) {
        if (contentPage != this.contentPage) {
            oldPage = this.contentPage;
            this.contentPage = contentPage;
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                this.invalidate();
            } else {
                this.postInvalidate();
            }
        }
    }

    public PageDetail getContentPage() {
        return this.contentPage;
    }

    public void setOnContentClickListener(onContentClickListener listener) {
        this.listener = listener;
    }

    /**
     * requestLayout makes onMeasure run again and pick up the new size.
     */
    public void setPageSize(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed page size overrides whatever the parent's measure specs allow.
        if (width > 0 && height > 0) {
            this.setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (oldPage!=null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        if (contentPage == null || contentPage.getContentList() == null || contentPage.getContentList().isEmpty()) {
            return;
        }
        // Everything below is drawn TOP_OFFSET lower than the element coordinates stored in the
        // page.
        canvas.translate(0, TOP_OFFSET);
        for (PageElement element : contentPage.getContentList()) {
            if (element instanceof TextElement) {
                TextElement textElement = (TextElement) element;
                // A search hit first gets a background box behind just the matched substring; the
                // text itself is drawn over it afterwards.
                if (element instanceof SearchTextElement) {
                    SearchTextElement searchTextElement = (SearchTextElement) element;
                    float left = textElement.getX();
                    // The box starts after the text before the match. For content "abcdef" with
                    // start 2 and end 4, left = x + width("ab") and right = left + width("cd").
                    if (searchTextElement.getStartSearchIndex() != 0) {
                        left = left + EpubUtils.getTextWidth(searchTextElement.getContent().substring(0, searchTextElement.getStartSearchIndex()), searchTextElement.getFontSize(), paint);
                    }
                    // The box spans from 6dp above half the text height over the baseline y down
                    // to 6dp below the baseline.
                    float top = textElement.getY() - EpubUtils.getTextHeight(textElement.getFontSize(), paint) / 2.0F - ScreenUtil
                            .dip2px(getContext(), 6);
                    float right = left + EpubUtils.getTextWidth(searchTextElement.getContent().substring(searchTextElement.getStartSearchIndex(), searchTextElement.getEndSearchIndex()), searchTextElement.getFontSize(), paint);
                    float bottom = textElement.getY() + ScreenUtil.dip2px(getContext(), 6);
                    paint.setColor(getResources().getColor(R.color.epub_text_search_bg));
                    canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), paint);
                }
                paint.setColor(getColor(element));
                // setFontStyle may change the typeface, bold or underline on the shared paint; the
                // note branch resets these before its own text.
                EpubUtils.setFontStyle(paint, textElement.getFontStyle());
                paint.setTextSize(textElement.getFontSize());
                canvas.drawText(textElement.getContent(), textElement.getX(), textElement.getY(), paint);
            } else if (element instanceof ReMarkElement) {
                ReMarkElement reMarkElement = (ReMarkElement) element;
                paint.setColor(getResources().getColor(
                        nightStyle ? R.color.epub_remark_bg_night_color : R.color.epub_remark_bg_white_color));
                // The note marker is a filled circle of the element's radius whose bounding box
                // starts at the element's x,y.
                canvas.drawCircle(reMarkElement.getRadius() + reMarkElement.getX(), reMarkElement.getRadius()
                        + reMarkElement.getY(), reMarkElement.getRadius(), paint);

                // Places the label inside the circle. With radius 20: margin = 10 and marginTop =
                // (40 - 10) * 0.9 = 27, so the text starts at x+10 with its baseline at y+27.
                float margin = reMarkElement.getRadius() * 0.5f;
                float marginTop = (reMarkElement.getRadius() * 2 - margin) * 0.9f;
                paint.setColor(getColor(element));
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                paint.setFakeBoldText(false);
                paint.setUnderlineText(false);
                // The bottom-right corner stored next, (x+2r, y+2r), is the tap area that
                // onSingleTapUp tests. A note therefore becomes tappable only after it has been
                // drawn.
                paint.setTextSize(reMarkElement.getFontSize());
                ((ReMarkElement) element).setBottomX(reMarkElement.getX() + reMarkElement.getRadius()
                        * 2);
                ((ReMarkElement) element).setBottomY(reMarkElement.getY() + reMarkElement.getRadius()
                        * 2);
                canvas.drawText("注", reMarkElement.getX() + margin, reMarkElement.getY() + marginTop, paint);
            } else {
                // Any element that is neither text nor a note is handled as an image here.
                try {
                    ImageElement imageElement = (ImageElement) element;
                    android.graphics.Bitmap bt = getImageBitmap(imageElement.getSrc(), imageElement.getWidth(),
                            imageElement.getHeight());

                    int startX = (int) element.getX();
                    int startY = (int) element.getY();

                    // If decoding returns null, nothing is drawn and the bottom corner stays
                    // unset, so onSingleTapUp skips this image.
                    if (bt != null) {
                        Rect rect = new Rect();
                        rect.set(startX, startY, imageElement.getWidth() + startX, imageElement.getHeight()
                                + startY);
                        Rect srcRect = new Rect();
                        srcRect.set(0, 0, bt.getWidth(), bt.getHeight());

                        ((ImageElement) element).setBottomX(imageElement.getX() + imageElement.getWidth());
                        ((ImageElement) element).setBottomY(imageElement.getY() + imageElement.getHeight());

                        // The whole bitmap is scaled into the element's width by height box,
                        // whatever the bitmap's decoded size.
                        canvas.drawBitmap(bt, srcRect, rect, null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The selection is painted last, so the highlight lies over the page content.
        drawSelectedBackground(canvas);

        super.onDraw(canvas);
    }

    /**
     * Walks every text character in page order, measuring each one to build its box. It starts
     * highlighting at the head endpoint and stops right after the tail endpoint. If the tail is
     * never reached, highlighting continues to the end of the page's text.
     */
    private void drawSelectedBackground(Canvas canvas) {
        if (!isInSelectedStatus || mFirstSelection == null || mLastSelection == null) {
            return;
        }
        mSelectedText = new StringBuilder();
        SelectionElement headSelection = mFirstSelection;
        SelectionElement tailSelection = mLastSelection;

        // Orders the endpoints by element position in the list, then by character index. For
        // example, first at element 5 char 3 and last at element 5 char 1 are swapped, so head is
        // char 1.
        int lastIndex = contentPage.getContentList().indexOf(mLastSelection.getTargetElement());
        int firstIndex = contentPage.getContentList().indexOf(mFirstSelection.getTargetElement());
        if (lastIndex < firstIndex || (lastIndex == firstIndex && mLastSelection.getIndex() < mFirstSelection.getIndex())) {
            SelectionElement temp = headSelection;
            headSelection = tailSelection;
            tailSelection = temp;
        }

        // Both handle bitmaps come from the shared bitmap cache.
        Bitmap leftCursor = BitmapCacheManager.getInstance().decodeRes(R.drawable.copy_cursor_left).getBitmap();
        Bitmap rightCursor = BitmapCacheManager.getInstance().decodeRes(R.drawable.copy_cursor_right).getBitmap();
        boolean haveFindFirstPoint = false;
        boolean haveFindLastPoint = false;
        for (PageElement element : contentPage.getContentList()) {
            if (element instanceof TextElement) {
                float left =  element.getX();
                // Uses the same top and bottom formula as getRectForTextElement, so highlighted
                // boxes line up with the areas used for hit-testing.
                float top = element.getY() + TOP_OFFSET - EpubUtils.getTextHeight(((TextElement) element)
                        .getFontSize(), paint) - DEFAULT_COPY_VERTICAL_PADDING;
                float bottom = element.getY() + DEFAULT_COPY_VERTICAL_PADDING;
                String text = ((TextElement) element).getContent();
                // Character boxes are laid out left to right by adding up single-character widths
                // from the element's x.
                for (int i = 0; i < text.length(); i++) {
                    String currentStr = String.valueOf(text.charAt(i));
                    float currentWidth = EpubUtils.getTextWidth(currentStr, ((TextElement) element)
                            .getFontSize(), paint);
                    float right = left + currentWidth;
                    Rect currentRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                    left = right;
                    // The left handle is drawn at the head character. For "hello" with head 1 and
                    // tail 3, highlighting begins at 'e'.
                    if (!haveFindFirstPoint && headSelection.getTargetElement() == element && i == headSelection.getIndex()) {
                        haveFindFirstPoint = true;
                        drawLeftCursor(canvas, currentRect, leftCursor);
                    }
                    if (haveFindFirstPoint) {
                        mSelectedText.append(currentStr);
                        paint.setColor(getSelectedBackColor());
                        canvas.drawRect(currentRect, paint);
                        // In the "hello" example, reaching index 3 appends the final 'l' and draws
                        // the right handle, giving "ell".
                        if (tailSelection.getTargetElement() == element && i == tailSelection.getIndex()) {
                            haveFindLastPoint = true;
                        }
                        if (haveFindLastPoint) {
                            drawRightCursor(canvas, currentRect, rightCursor);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts the handle just left of the first selected character, top-aligned with its box, and
     * stores its grab area padded on every side.
     */
    private void drawLeftCursor(Canvas canvas, Rect contentRect, Bitmap leftCursor) {
        Rect rect = new Rect();
        int left = contentRect.left - leftCursor.getWidth();
        int top = contentRect.top;
        rect.set(left, top, leftCursor.getWidth() + left, leftCursor.getHeight() + top);
        Rect srcRect = new Rect();
        srcRect.set(0, 0, leftCursor.getWidth(), leftCursor.getHeight());
        mLeftMoveArea = new Rect(rect.left - DEFAULT_SELECTION_MOVE_PADDING, rect.top - DEFAULT_SELECTION_MOVE_PADDING, rect.right + DEFAULT_SELECTION_MOVE_PADDING, rect.bottom + DEFAULT_SELECTION_MOVE_PADDING);
        canvas.drawBitmap(leftCursor, srcRect, rect, null);
    }

    /**
     * Puts the handle just right of the last selected character, top-aligned with its box.
     */
    private void drawRightCursor(Canvas canvas, Rect currentRect, Bitmap rightCursor) {
        Rect rect = new Rect();
        int left = currentRect.right;
        int top = currentRect.top;
        rect.set(left, top, rightCursor.getWidth() + left, rightCursor.getHeight() + top);
        Rect srcRect = new Rect();
        srcRect.set(0, 0, rightCursor.getWidth(), rightCursor.getHeight());
        mRightMoveArea = new Rect(rect.left - DEFAULT_SELECTION_MOVE_PADDING, rect.top - DEFAULT_SELECTION_MOVE_PADDING, rect.right + DEFAULT_SELECTION_MOVE_PADDING, rect.bottom + DEFAULT_SELECTION_MOVE_PADDING);
        canvas.drawBitmap(rightCursor, srcRect, rect, null);
    }

    /**
     * True when the point lies vertically within the line's box and at or beyond its right edge.
     * Used while dragging to snap to the line's last character.
     */
    private boolean isPointInTailRect(Rect currentRect, Point point) {
        return currentRect.bottom > point.y && currentRect.top < point.y && currentRect.right <= point.x;
    }

    /**
     * True when the point lies below the box's bottom edge.
     */
    private boolean isPointBellowRect(Rect currentRect, Point point) {
        return currentRect.bottom < point.y;
    }

    /**
     * Decodes through the bitmap cache at the requested size in RGB_565.
     */
    private Bitmap getImageBitmap(String f, int demandWidth, int demandHeight) throws IOException,
            OutOfMemoryError {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapCacheManager.getInstance().decodeFileToBitmap(f, demandWidth, demandHeight, Bitmap.Config.RGB_565);
    }

    /**
     * Returning true lets the GestureDetector go on to report taps and long presses for this
     * gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * Leaves selection mode, which also notifies the listener, drops both endpoints and redraws so
     * the highlight disappears.
     */
    private void clearSelectedStatus() {
        setInSelectedStatus(false);
        mFirstSelection = null;
        mLastSelection = null;
        invalidate();
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Checks run in a fixed order. Any search hit on the page sends the whole tap to
     * onSearchClick, wherever it lands. Otherwise the tap is tested against links, then against
     * elements with a recorded bottom corner. Anything left over is split into left, centre and
     * right regions.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (contentPage != null && !ListUtils.isEmpty(contentPage.getContentList())) {
            for (PageElement element : contentPage.getContentList()) {
                // This branch calls the listener without a null check, so a listener must be set
                // whenever a page shows search hits.
                if (element instanceof SearchTextElement) {
                    listener.onSearchClick();
                    return true;
                }
            }
        }
        if (contentPage == null || ListUtils.isEmpty(contentPage.getContentList())) {
            return true;
        }
        for (PageElement element : contentPage.getContentList()) {

            if (listener == null) {
                break;
            }
            if (element instanceof LinkTextElement) {

                float left = element.getX();
                // The link tap box reaches from 10dp above half the text height over the baseline
                // down to 8dp below it. TOP_OFFSET is added to match the translated drawing.
                float top = element.getY() - EpubUtils.getTextHeight(((LinkTextElement) element)
                        .getFontSize(), paint) / 2.0F - ScreenUtil.dip2px(getContext(), 10) + TOP_OFFSET;
                float right = left + EpubUtils.getTextWidth(((LinkTextElement) element).getContent(),
                        ((LinkTextElement) element).getFontSize(), paint);
                float bottom = element.getY() + ScreenUtil.dip2px(getContext(), 8) + TOP_OFFSET;

                Rect clickableRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                if (clickableRect.contains((int) e.getX(), (int) e.getY())) {
                    listener.onLinkClick(((LinkTextElement) element).getLink());
                    return true;
                }
            }

            // Skips elements whose bottom corner is still 0,0, such as images or notes that have
            // not been drawn.
            if (element.getBottomX() == 0 && element.getBottomY() == 0) {
                continue;
            }
            // Enlarges the tap box by 4dp on each side.
            int dip2px = ScreenUtil.dip2px(this.getContext(), 4);
            Rect clickableRect = new Rect((int) element.getX() - dip2px, (int) element.getY() + TOP_OFFSET - dip2px,
                    (int) element.getBottomX() + dip2px, (int) element.getBottomY() + TOP_OFFSET + dip2px);
            if (clickableRect.contains((int) e.getX(), (int) e.getY())) {
                // A tap on an image is consumed even when preview is disabled, so it never turns
                // the page.
                if (element instanceof ImageElement) {
                    if (((ImageElement) element).isCanPreview())
                        listener.onImageClick(((ImageElement) element).getSrc());
                    return true;
                } else if (element instanceof ReMarkElement) {
                    listener.onReMarkClick(((ReMarkElement) element).getContentList(), clickableRect);
                }
                return true;
            }
        }

        // Splits by quarters using integer division. With width 1080, x < 270 goes left, x > 810
        // goes right, and the middle half goes centre.
        float x = e.getX();
        if (x < getWidth() / 4) {
            if (listener != null) {
                listener.onPageLeftClick();
            }
            return true;
        } else if (x > getWidth() / 4 * 3) {
            if (listener != null) {
                listener.onPageRightClick();
            }
            return true;
        } else {
            if (listener != null) {
                listener.onPageCenterClick(contentPage);
            }
            return true;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Starts a selection on the touched character, with both endpoints on that character. If no
     * character was hit, and search hits are shown, the press goes to onSearchClick instead.
     * Requires contentPage to be set.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (!isInSelectedStatus) {
            SelectionElement selectionElement = getSelectionIfInTextArea(e, true);
            if (selectionElement != null) {
                setInSelectedStatus(true);
                mFirstSelection = selectionElement;
                mLastSelection = selectionElement;
                return;
            }
        }
        for (PageElement element : contentPage.getContentList()) {
            if (element instanceof SearchTextElement) {
                listener.onSearchClick();
                break;
            }
        }
    }

    /**
     * Every change is reported to the listener through onCopyStateChanged, including when
     * selection is cleared.
     */
    public void setInSelectedStatus(boolean isInSelectedStatus) {
        this.isInSelectedStatus = isInSelectedStatus;
        if (listener != null) {
            listener.onCopyStateChanged(isInSelectedStatus);
        }
    }

    /**
     * With isForFirst, only a touch directly on a character counts. When dragging (false), a touch
     * right of a line snaps to that line's last character, and a touch below the last text line
     * snaps to the end of the page's text. The first line whose box contains the point decides the
     * result.
     */
    private SelectionElement getSelectionIfInTextArea(MotionEvent e, boolean isForFirst) {
        Point touchPoint = new Point((int) e.getX(), (int) e.getY());
        TextElement lastElement = null;
        for (PageElement element : contentPage.getContentList()) {
            if (element instanceof TextElement) {
                Rect currentRect = getRectForTextElement((TextElement) element);
                lastElement = (TextElement) element;
                if (currentRect.contains(touchPoint.x, touchPoint.y)) {
                    String text = ((TextElement) element).getContent();
                    float left = currentRect.left;
                    for (int i = 0; i < text.length(); i++) {
                        String currentStr = String.valueOf(text.charAt(i));
                        float currentWidth = EpubUtils.getTextWidth(currentStr, ((TextElement) element)
                                .getFontSize(), paint);
                        float right = left + currentWidth;
                        Rect rect = new Rect((int)left,currentRect.top,(int)right,currentRect.bottom);
                        left = right;
                        if (rect.contains(touchPoint.x, touchPoint.y)) {
                            return new SelectionElement((TextElement) element, i);
                        }
                    }
                } else {
                    if (!isForFirst && isPointInTailRect(currentRect, touchPoint)) {
                        return new SelectionElement((TextElement) element, ((TextElement) element).getContent()
                                .length() - 1);
                    }
                }
            }
        }
        if (!isForFirst && isPointBellowRect(getRectForTextElement(lastElement), touchPoint)) {
            return new SelectionElement(lastElement, lastElement.getContent().length() - 1);
        }
        return null;
    }

    /**
     * Example on a screen where 10dp is 30px, so TOP_OFFSET and the padding are both 30: y=100 and
     * text height 48 give top = 100 + 30 - 48 - 30 = 52 and bottom = 100 + 30 = 130.
     */
    private Rect getRectForTextElement(TextElement textElement) {
        float left =  textElement.getX();
        float top = textElement.getY() + TOP_OFFSET - EpubUtils
                .getTextHeight(textElement.getFontSize(), paint) - DEFAULT_COPY_VERTICAL_PADDING;
        float right = left + EpubUtils.getTextWidth(textElement.getContent(), textElement
                .getFontSize(), paint);
        float bottom = textElement.getY() + DEFAULT_COPY_VERTICAL_PADDING;
        return  new Rect((int) left,(int) top,(int) right,(int) bottom);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Receives every tap and copy-state event this view produces. Only the page-region callbacks
     * check for a null listener.
     */
    public interface onContentClickListener {
        public void onPageLeftClick();

        public void onPageRightClick();

        public void onPageCenterClick(PageDetail page);

        public void onLinkClick(String link);

        public void onSearchClick();

        public void onReMarkClick(List<PageDetail> contentPageList, Rect rect);

        public void onImageClick(String fileSrc);

        public void onCopyStateChanged(boolean isCopy);
    }

    /**
     * Text colour depends on the tag. Notes use their own colour, and other elements get the plain
     * text colour, each in a day or night variant.
     */
    private int getColor(PageElement element) {
        if (element instanceof TextElement) {
            return getTextColor(((TextElement) element));
        } else if (element instanceof ReMarkElement) {
            return getResources().getColor(
                    nightStyle ? R.color.epub_remark_night_color : R.color.epub_remark_white_color);
        } else
            return getResources().getColor(
                    nightStyle ? R.color.epub_text_night_color : R.color.epub_text_white_color);
    }

    private int getTextColor(TextElement textElement) {
        // Elements tagged "tp" and "a" get dedicated colours, and every other tag gets the plain
        // text colour.
        if ("tp".equals(textElement.getTagName())) {
            return getResources().getColor(nightStyle ? R.color.epub_tp_night_color : R.color.epub_tp_white_color);

        } else if ("a".equals(textElement.getTagName())) {
            return getResources().getColor(
                    nightStyle ? R.color.epub_link_night_color : R.color.epub_link_white_color);
        } else {
            return getResources().getColor(
                    nightStyle ? R.color.epub_text_night_color : R.color.epub_text_white_color);
        }
    }

    private int getSelectedBackColor() {
        return getResources().getColor(
                nightStyle ? R.color.epub_selected_night_color : R.color.epub_selected_white_color);
    }

    /**
     * Outside selection mode, the gesture detector decides the result. In selection mode every
     * event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (!isInSelectedStatus) {
            result = gestureDetector.onTouchEvent(event);
        } else if (event.getPointerCount() > 1) { // 多点触控
            if (mToolWindow != null) mToolWindow.dismiss();
            clearSelectedStatus();
        } else {
            switch (event.getAction()) {
                // Grabbing a handle picks which endpoint later moves will drag. A touch anywhere
                // else ends selection mode.
                case MotionEvent.ACTION_DOWN: {
                    if (mToolWindow != null) {
                        mToolWindow.dismiss();
                    }
                    if (isInLeftMoveArea((int) event.getX(), (int) event.getY())) {
                        isFirstCursorMode = true;
                    } else if (isInRightMoveArea((int) event.getX(), (int) event.getY())) {
                        isFirstCursorMode = false;
                    } else {
                        clearSelectedStatus();
                    }
                    break;
                }
                // While dragging, the chosen endpoint follows the finger. Positions that hit no
                // text leave the selection as it is.
                case MotionEvent.ACTION_MOVE: {
                    if (mFirstSelection != null) {
                        SelectionElement selectionElement = getSelectionIfInTextArea(event, false);
                        if (selectionElement != null) {
                            if (isFirstCursorMode) {
                                mFirstSelection = selectionElement;
                            } else {
                                mLastSelection = selectionElement;
                            }
                            invalidate();
                        }
                    }
                    break;
                }
                // After a down that cleared the selection, isInSelectedStatus is already false, so
                // no window appears on release.
                case MotionEvent.ACTION_UP: {
                    if (isInSelectedStatus) {
                        showToolsWindow();
                    }
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The window is created once and reused; its night style is fixed at creation. Copying puts
     * mSelectedText on the clipboard, labelled with the page title, then ends selection mode. It
     * is shown only once both handle areas have been recorded by a draw.
     */
    private void showToolsWindow() {
        if (mToolWindow == null) {
            mToolWindow = new SelectionToolWindow(getContext(), mMenuArray, nightStyle, new SelectionToolWindow.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String title) {
                    mToolWindow.dismiss();
                    ClipboardManager myClipboard;
                    myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                    String text;
                    text = contentPage.getTitle();

                    ClipData myClip;
                    myClip = ClipData.newPlainText(text, mSelectedText.toString());
                    myClipboard.setPrimaryClip(myClip);
                    clearSelectedStatus();
                    ToastUtils.showToast(R.string.tip_copy_success);
                }
            });

        }
        if (mLeftMoveArea != null && mRightMoveArea != null) {
            mToolWindow.show(this, mLeftMoveArea, mRightMoveArea);
        }
    }

    private boolean isInLeftMoveArea(int x, int y) {
        return mLeftMoveArea != null && mLeftMoveArea.contains(x, y);
    }

    private boolean isInRightMoveArea(int x, int y) {
        return mRightMoveArea != null && mRightMoveArea.contains(x, y);
    }

    /**
     * Dropping the window here means the next selection creates a new one, using the night style
     * current at that time.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mToolWindow != null && mToolWindow.isShowing()) {
            mToolWindow.dismiss();
        }
        mToolWindow = null;
    }

}
