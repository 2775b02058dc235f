/*
 * Renders an HTML body, or a list of translations, as a vertical stack of child views inside
 * panel_common_area, with an expand icon for a collapsed preview. setContent and
 * setTranslationList build an item list on the computation scheduler and hand it to initSubViews
 * on the main thread. initSubViews rebuilds every child: image entities become tappable
 * ImageViews, TranslationBean items become TranslationViews, and any other item becomes an HTML
 * TextView. In collapsed mode the rebuild stops at a character or image budget and records in
 * canExpanded that content was cut; setExpanded changes the budget and rebuilds. A listener
 * registered with the TranslateLinkHandler singleton while attached highlights the word range
 * given to its onClick and forwards the word to the ClickWordCallback.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.Medclip.MedclipImageEntity;
import com.Dordara.Medclip.MedclipImageUtil;
import com.Dordara.ProductDetail.ImageShowActivity;
import com.Dordara.util.ScreenUtils;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.TranslationBean;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EPocketHtmlView extends LinearLayout {

    /**
     * Collapsed-mode budgets. Text items are counted by the length of their HTML string, tags
     * included, so 160 is not a count of visible letters; images stop after the third.
     */
    private static final int DEFAULT_MAX_CHARS_SHOW = 160;
    private static final int DEFAULT_MAX_IMAGES_SHOW = 3;
    private static final int DEFAULT_FONT_SIZE_SP = 18;

    private ImageView ivExpand;
    private LinearLayout panelContainer;

    private int maxCharsShow = DEFAULT_MAX_CHARS_SHOW;
    private int maxImagesShow = DEFAULT_MAX_IMAGES_SHOW;
    /**
     * Text size in sp applied to each TextView that initSubViews builds. Both font setters change
     * it and also resize the TextViews already shown, so later rebuilds keep the chosen size.
     */
    private int currentContentSize = DEFAULT_FONT_SIZE_SP;
    private LayoutInflater mInflater;
    private boolean expanded;
    /**
     * Set by a collapsed rebuild that had to cut content; it alone makes setExpanded rebuild and
     * the expand icon appear.
     */
    private boolean canExpanded;


    private ClickWordCallback clickWordCallback;

    /**
     * Items to render, in display order. setContent replaces the list, setTranslationList appends
     * to it, and initSubViews reads it.
     */
    private List<Object> htmlContentList = new ArrayList<>();

    /**
     * Spans found over the last highlighted range, kept so that clearWordHighlight can remove the
     * first of them on the next tap.
     */
    private BackgroundColorSpan[] currentSpans;

    private MyEnglishWordClickListener myEnglishWordClickListener;
    /**
     * Held so that a newer setContent call can cancel a parse still in flight.
     */
    private Subscription contentSubscription;

    public EPocketHtmlView(Context context) {
        super(context);
        initView(context);
    }

    public EPocketHtmlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EPocketHtmlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // findViewById finds them right away.
        mInflater.inflate(R.layout.view_html_detail_item, this, true);
        ivExpand = (ImageView) findViewById(R.id.iv_is_expand);
        // The view starts expanded, with no limits. canExpanded is still false here, so
        // setExpanded does not rebuild; that matters because panelContainer is only looked up on
        // the next line.
        setExpanded(true);
        panelContainer = (LinearLayout) findViewById(R.id.panel_common_area);
        // Default callback that only logs the word, so a tap before setClickWordCallback still has
        // a target.
        clickWordCallback = new ClickWordCallback() {
            @Override
            public void onClick(String clickWord, MotionEvent event, int lineTopY, int lineBottomY) {
                Log.d("tapped on:", clickWord);
            }
        };

    }

    /**
     * Clears the current items at once, then converts each bean on the computation scheduler and
     * appends the results on the main thread in list order. Views are rebuilt once, when the
     * stream completes; an empty list completes at once and leaves an empty panel.
     */
    public void setTranslationList(List<TranslationBean> list) {
        htmlContentList.clear();
        Observable.from(list)
                .map(new Func1<TranslationBean, List<Object>>() {
                    @Override
                    public List<Object> call(TranslationBean translationBean) {
                        return getHtmlContentFromTranslation(translationBean);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<Object>>() {
                    @Override
                    public void onNext(List<Object> dataList) {
                        super.onNext(dataList);
                        htmlContentList.addAll(dataList);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        initSubViews();
                    }
                });

    }

    /**
     * Returns the pieces that getContentFromWeb yields for the bean's source, followed by the bean
     * itself, so initSubViews puts its TranslationView right after that source text. A null bean
     * or an empty source gives an empty list, so that bean shows nothing.
     */
    private List<Object> getHtmlContentFromTranslation(TranslationBean translationBean){
        List<Object> contentList = new ArrayList<>();
        if (translationBean != null && !TextUtils.isEmpty(translationBean.getSource())){
            contentList.addAll(MedclipImageUtil.getContentFromWeb(translationBean.getSource()));
            if (!TextUtils.isEmpty(translationBean.getSource())){
                contentList.add(translationBean);
            }
        }
        return contentList;
    }

    public void setContent(String content) {
        // Cancelling the earlier subscription keeps a slower parse of older content from replacing
        // newer content when its result arrives.
        if (contentSubscription != null) {
            contentSubscription.unsubscribe();
        }
        contentSubscription = Observable.just(content)
                .map(new Func1<String, List<Object>>() {
                    @Override
                    public List<Object> call(String content) {
                        String htmlStr = null;
                        // Only the inner HTML of the parsed body is kept, so any head content in
                        // the input is dropped.
                        Document doc = Jsoup.parse(content);
                        Element body = doc.body();
                        htmlStr = body.html();
                        // Real and escaped (backslash-n) newlines become breaks and carriage
                        // returns are removed. One pass that merges pairs cannot collapse longer
                        // runs: four breaks become two.
                        String tempStr = htmlStr
                                .replace("\n","<br/>")
                                .replace("\r", "")
                                .replace("\\r","")
                                .replace("\\n", "<br/>")
                                .replace("<br/><br/>", "<br/>");
                        // Repeats the merge while a pass shortens the string, so four breaks go to
                        // two and then to one. A body of a, two newlines, b and a newline yields
                        // a<br/>b<br/> here.
                        while (tempStr.length() != htmlStr.length()){
                            htmlStr = tempStr;
                            tempStr = htmlStr.replace("<br/><br/>", "<br/>");
                        }

                        // Strips every trailing break, so the last text piece does not end in
                        // blank space: a<br/>b<br/> becomes a<br/>b.
                        while (htmlStr.endsWith("<br/>")){
                            htmlStr = htmlStr.substring(0, htmlStr.lastIndexOf("<br/>"));
                        }

                        return MedclipImageUtil.getContentFromWeb(htmlStr);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Object>>() {
                    @Override
                    public void call(List<Object> objects) {
                        // The new list replaces the old one rather than being appended, then every
                        // child view is rebuilt.
                        htmlContentList = objects;
                        initSubViews();
                    }
                });

    }

    public void setClickWordCallback(ClickWordCallback clickWordCallback) {
        this.clickWordCallback = clickWordCallback;
    }

    /**
     * Rebuilds all children from htmlContentList in order. The image count and the character count
     * decide where a collapsed preview stops, and translation items count toward neither. It
     * touches views, so it runs on the main thread, as both content setters arrange.
     */
    private void initSubViews() {
        int currentFontShow = 0;
        int currentImageShow = 0;
        if (!expanded) {
            canExpanded = false;
        }
        panelContainer.removeAllViews();
        for (int i = 0; i < htmlContentList.size(); i++) {
            Object itemContent = htmlContentList.get(i);
            if (itemContent instanceof MedclipImageEntity) {
                // Counted before the check below, so the image that reaches the limit is still
                // added. With the default of 3, images one to three show and the loop stops after
                // the third.
                currentImageShow++;
                ImageView detailIv = new ImageView(getContext());
                detailIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                MedclipImageEntity entity = (MedclipImageEntity) itemContent;
                // Final so that the click listener can pass the same URL to ImageShowActivity.
                final String imageUrl = MedclipImageUtil.subStringImageName(entity.getImagePath());
                ImageLoaderUtils.displayImageForIv(detailIv, imageUrl, ImageLoaderUtils.ImageType.ImageTypeDefault);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = params.rightMargin = ScreenUtils.dpToPxInt(getContext(), 20);
                panelContainer.addView(detailIv, params);
                detailIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), ImageShowActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's
                        // context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("imageUrl", imageUrl);
                        getContext().startActivity(intent);
                    }
                });
                if (currentImageShow >= maxImagesShow) {
                    canExpanded = true;
                    break;
                }
            } else if (itemContent instanceof TranslationBean){
                // Translation items are added in full, whatever the budgets are.
                TranslationView translationView = new TranslationView(getContext());
                translationView.setContent(((TranslationBean) itemContent).getTranslation());
                LinearLayout.LayoutParams params = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = ScreenUtil.dip2px(getContext(), 8);
                params.bottomMargin = ScreenUtil.dip2px(getContext(), 16);
                panelContainer.addView(translationView, params);
            } else {
                TextView textView = new TextView(getContext());
                textView.setFocusable(false);
                textView.setFocusableInTouchMode(false);
                textView.setTextIsSelectable(true);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentContentSize);
                textView.setTextColor(getResources().getColor(R.color.details_content));
                textView.setLineSpacing(ScreenUtils.dpToPx(getContext(),2),1.2f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // Uses the same TranslateLinkHandler singleton that onAttachedToWindow registers
                // the word listener with.
                textView.setMovementMethod(TranslateLinkHandler.getInstance());
                panelContainer.addView(textView, params);

                /**
                 * html要素分为两种不同内容进行显示：
                 * 1、字符在最大范围之内，进行全面显示不折叠；
                 * 2、字符超过最大值之后，进行折叠显示；
                 */
                if ((currentFontShow + itemContent.toString().length() >= maxCharsShow)) {

                    // Cuts the HTML source to the characters left in the budget and marks the view
                    // as expandable. Example with the default 160: after a first item of 100
                    // characters, a second of 80 gives 100 + 80 >= 160, so its first 60 characters
                    // show with an ellipsis and the loop ends.
                    String htmlStr = itemContent.toString().substring(0, maxCharsShow - currentFontShow);
                    textView.setText(Html.fromHtml(htmlStr + "..."));
                    canExpanded = true;
                    break;
                } else {
                    textView.setText(Html.fromHtml(itemContent.toString()));
                    // Only items shown in full add to the running count.
                    currentFontShow += itemContent.toString().length();
                }
            }
        }

        // canExpanded is recomputed on every collapsed rebuild and kept while expanded, so
        // setExpanded rebuilds only if the current content was cut.
        if (!canExpanded) {
            //如果当前contentList展开最多也没有加载完所有的内容说明无需收起。
            ivExpand.setVisibility(View.GONE);
        } else if (expanded) {
            ivExpand.setVisibility(View.GONE);
        } else {
            // Visible only for a collapsed preview whose content was cut.
            ivExpand.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expanded lifts both budgets to Integer.MAX_VALUE; collapsed restores 160 characters and 3
     * images. A rebuild happens only when canExpanded is set, so toggling content that never
     * needed cutting leaves the views as they are.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (this.expanded) {
            maxCharsShow = Integer.MAX_VALUE;
            maxImagesShow = Integer.MAX_VALUE;
        } else {
            maxCharsShow = DEFAULT_MAX_CHARS_SHOW;
            maxImagesShow = DEFAULT_MAX_IMAGES_SHOW;
        }
        if (canExpanded) {
            initSubViews();
        }
    }


    /**
     * Maps a content-style code to an sp size through ContentDisplayAction before storing it,
     * while setTextFontSize takes the sp value directly. Both resize only the children that are
     * TextViews.
     */
    public void setFontSize(int textSizeStyle) {
        this.currentContentSize = textSizeStyle;
        this.currentContentSize = ContentDisplayAction.getTextSizeByContentStyle(
                textSizeStyle, ContentDisplayAction.TextStyle.TEXT_CONTENT_STYLE);
        for(int i = 0; i<panelContainer.getChildCount(); i++){
            if(panelContainer.getChildAt(i) instanceof TextView){
                TextView tv = (TextView) panelContainer.getChildAt(i);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.currentContentSize);
            }
        }
    }

    //文件内容有关的字体大小设置
    public void setTextFontSize(int textSizeStyle){
        this.currentContentSize = textSizeStyle;
        for (int i = 0; i<panelContainer.getChildCount(); i++){
            if (panelContainer.getChildAt(i) instanceof TextView){
                TextView tv = (TextView) panelContainer.getChildAt(i);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.currentContentSize);
            }
        }
    }

    /**
     * Removes the first recorded span from the text view tapped last. The listener calls this
     * before it records the new text view, so the old highlight is removed even when it sits in a
     * different TextView. That view's getText must return a Spannable.
     */
    public void clearWordHighlight(){
        if (myEnglishWordClickListener != null){
            TextView tv = myEnglishWordClickListener.getCurrentFocusTextView();
            if (tv != null){
                Spannable spannable = (Spannable) tv.getText();
                if (currentSpans != null) spannable.removeSpan(currentSpans[0]);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Creates the listener once per instance and registers it on every attach. The weak
        // reference lets the view be collected while the handler still holds the listener.
        if (myEnglishWordClickListener == null) {
            myEnglishWordClickListener = new MyEnglishWordClickListener(new WeakReference<>(this));
        }
        TranslateLinkHandler.getInstance().registerEnglishWordClickListener(myEnglishWordClickListener);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the handler's listener only while it is this view's, so a detach leaves the
        // listener of a view attached later in place.
        TranslateLinkHandler.getInstance().unregisterEnglishWordClickListener(myEnglishWordClickListener);
    }

    /**
     * 用于处理htmlTextView中英文单词触摸事件的Listenr
     *
     * 高亮显示当前被选中的文字
     */
    private static class MyEnglishWordClickListener implements TranslateLinkHandler.EnglishWordClickListener{

        /**
         * The TextView holding the current highlight; clearWordHighlight reads it.
         */
        private TextView mCurrentFocusTextView = null;

        private WeakReference<EPocketHtmlView> htmlViewWeakReference;

        public MyEnglishWordClickListener(WeakReference<EPocketHtmlView> htmlViewWeakReference) {
            this.htmlViewWeakReference = htmlViewWeakReference;
        }

        @Override
        public void onClick(TextView textView, String clickWord, MotionEvent event, int startIndex, int endIndex, int lineTopY, int lineBottomY) {
            // Does nothing once the outer view has been collected.
            if (htmlViewWeakReference != null && htmlViewWeakReference.get() != null){

                // Order matters here. The callback gets the word first, and the previous highlight
                // is removed while mCurrentFocusTextView still points at the old view. Only then
                // is the new view recorded and its range given a fixed background colour.
                htmlViewWeakReference.get().clickWordCallback.onClick(clickWord, event, lineTopY, lineBottomY);
                Spannable spannable = (Spannable) textView.getText();
                htmlViewWeakReference.get().clearWordHighlight();
                mCurrentFocusTextView = textView;
                spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#C7F6FF")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Records every BackgroundColorSpan over the new range; clearWordHighlight later
                // removes element 0.
                htmlViewWeakReference.get().currentSpans = spannable.getSpans(startIndex, endIndex, BackgroundColorSpan.class);

                textView.setText(spannable);
            }
        }

        public TextView getCurrentFocusTextView() {
            return mCurrentFocusTextView;
        }
    }

    /**
     * Receives the tapped word, its touch event and the top and bottom y of its line, as the
     * handler passed them.
     */
    public interface ClickWordCallback{
        void onClick(String clickWord, MotionEvent event, int lineTopY, int lineBottomY);
    }
}
