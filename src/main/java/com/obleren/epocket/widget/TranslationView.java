/*
 * Displays translated HTML in a text view that folds to three lines with a tap-to-expand toggle
 * when the text is longer. setContent cleans the HTML on a computation thread, reducing line
 * breaks to single <br/> tags and trimming trailing ones. On the main thread it then renders the
 * result and calls refreshTranslationLines. That method waits for the next global layout to read
 * the real line count, then sets the line limit, icon, label and click handler of the expand area.
 * Each new setContent cancels the pending cleanup so an older result cannot overwrite a newer one.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;

import org.jsoup.Jsoup;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TranslationView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final int DEFAULT_MAX_LINE = 3;

    private View panelExpandArea;
    private TextView tvTranslationContent;
    private TextView tvExpandInfo;
    private ImageView ivExpand;
    /**
     * True while the full text is shown; flipped by the expand area's click handler.
     */
    private boolean isExpand;
    /**
     * Cleanup started by the last setContent, kept so the next call can cancel it.
     */
    private Subscription contentSubscription;

    public TranslationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TranslationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TranslationView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout as children of this view, so the findViewById lookups below search
        // it.
        LayoutInflater.from(context).inflate(R.layout.view_translation, this, true);

        tvTranslationContent = (TextView) findViewById(R.id.tv_translation_content);
        panelExpandArea = findViewById(R.id.panel_expand_area);
        ivExpand = (ImageView) findViewById(R.id.iv_translation_collapse);
        tvExpandInfo = (TextView) findViewById(R.id.tv_translation_collapse);
    }

    public void setContent(String content) {
        if (contentSubscription != null) {
            contentSubscription.unsubscribe();
        }
        contentSubscription = Observable.just(content)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String content) {
                        // Jsoup rebuilds the markup and only the body's inner HTML is kept, so
                        // head content is dropped.
                        String formatContent = Jsoup.parse(content).body().html();

                        // 换行统一转为<br/>，并合并连续的<br/>直到不再变化
                        String tempStr = formatContent.replace("\n", "<br/>").replace("\r", "").replace("\\r", "").replace("\\n", "<br/>").replace("<br/><br/>", "<br/>");
                        // Each pass merges pairs, so five <br/> in a row become three after the
                        // first replace, then two, then one, where the length stops changing and
                        // the loop ends.
                        while (tempStr.length() != formatContent.length()) {
                            formatContent = tempStr;
                            tempStr = formatContent.replace("<br/><br/>", "<br/>");
                        }

                        // Removes every trailing <br/> so the text view has no blank last line.
                        while (formatContent.endsWith("<br/>")) {
                            formatContent = formatContent.substring(0, formatContent.lastIndexOf("<br/>"));
                        }

                        return formatContent;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String contentStr) {
                        super.onNext(contentStr);
                        tvTranslationContent.setText(Html.fromHtml(contentStr));

                        // Line counts are valid only after layout, so the check is deferred to the
                        // next layout pass.
                        refreshTranslationLines();
                    }
                });
    }

    private void refreshTranslationLines() {
        // The listener removes itself on its first callback, so the check runs once per content
        // change.
        tvExpandInfo.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tvExpandInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // Example: content laid out in five lines exceeds three and starts folded
                        // at three lines; content of two lines shows in full with no icon and no
                        // click handler.
                        if (tvTranslationContent.getLineCount() > DEFAULT_MAX_LINE) {
                            tvTranslationContent.setMaxLines(DEFAULT_MAX_LINE);
                            isExpand = false;
                            ivExpand.setVisibility(View.VISIBLE);
                            ivExpand.setImageResource(R.drawable.icon_translation_expand);
                            tvExpandInfo.setText(R.string.expand_google_translate);
                            panelExpandArea.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isExpand = !isExpand;
                                    // Integer.MAX_VALUE lifts the line limit when expanded.
                                    tvTranslationContent.setMaxLines(isExpand ? Integer.MAX_VALUE : DEFAULT_MAX_LINE);
                                    ivExpand.setImageResource(isExpand ? R.drawable.icon_translation_collaspse : R.drawable.icon_translation_expand);
                                    tvExpandInfo.setText(isExpand ? R.string.collapse_google_translate : R.string.expand_google_translate);
                                }
                            });
                        } else {
                            ivExpand.setVisibility(View.GONE);
                            tvExpandInfo.setText(R.string.google_translate);
                            tvTranslationContent.setMaxLines(Integer.MAX_VALUE);
                            // Clears any handler left over from earlier, longer content.
                            panelExpandArea.setOnClickListener(null);
                        }
                    }
                }
        );
    }

    @Override
    public void onGlobalLayout() {
        // Sets isExpand from the label's line count, not the content's, each time this view is
        // called as a global-layout listener.
        isExpand = tvExpandInfo.getLineCount() > DEFAULT_MAX_LINE;

    }
}
