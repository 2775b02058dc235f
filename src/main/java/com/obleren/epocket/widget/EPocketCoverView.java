/*
 * An empty-page cover for several screens, showing an icon, a hint and, in signed-out states, a
 * box with a login link. Each showViewBy method sets one hint string and one picture, then makes
 * the whole view visible with the login box shown or hidden. hide is the only method that hides
 * the view. The login link casts the construction context to Activity, so the view must be created
 * with an Activity context.
 */
package com.obleren.epocket.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.obleren.epocket.repository.UserRepository;

/**
 * 文 件 名: EPocketCoverView<br>
 * 功能描述: E袋平台各个页面空页面<br>
 */

public class EPocketCoverView extends LinearLayout {
    /**
     * Looked up once in initView; the show methods change only their content and visibility.
     */
    private ImageView imgEmptyIcon;
    private TextView textEmptyHint;
    private LinearLayout layoutLoginContainer;

    public EPocketCoverView(Context context) {
        // Both shorter constructors delegate to the three-argument one, so initView runs exactly
        // once per instance.
        this(context, null);
    }

    public EPocketCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EPocketCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        // Passing this as root attaches the layout to this view, so findViewById on the returned
        // view searches this view.
        View view = LayoutInflater.from(context).inflate(R.layout.epocket_empty_view, this);
        layoutLoginContainer = (LinearLayout) view.findViewById(R.id.layout_login_container);
        imgEmptyIcon = (ImageView) view.findViewById(R.id.img_empty_icon);
        textEmptyHint = (TextView) view.findViewById(R.id.text_empty_hint);

        TextView goLogin = (TextView) view.findViewById(R.id.go_login);
        goLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the context is not an Activity, this cast throws ClassCastException on click.
                UserRepository.getInstance().goToLoginActivity((Activity) context);
            }
        });
    }

    /**
     * 我的图书页面未登录
     */
    public void showViewByMyBookPageUnLogin() {
        textEmptyHint.setText(R.string.my_book_not_login_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_book_blankpage);

        // Only the three signed-out variants (my books, my guides and literature subscription)
        // show the login box; all the others hide it.
        showLoginBox();
    }

    /**
     * 我的图书页面没有任何已购图书记录时显示
     */
    public void showViewByMyBookPageHasBoughtRecord() {
        textEmptyHint.setText(R.string.my_book_empty_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_book_blankpage);
        // hideLoginBox still makes the cover visible; it only removes the login box.
        hideLoginBox();
    }

    /**
     * 我的图书页面有购买记录没有下载记录时显示
     */
    public void showViewByMyBookPageNotBoughtRecord() {
        textEmptyHint.setText(R.string.my_book_not_bought_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_book_blankpage);

        hideLoginBox();
    }


    /**
     * "我的指南"页面未登录
     */
    public void showViewByGuideDownloadedPageUnLogin() {
        textEmptyHint.setText(R.string.guide_downloaded_un_login_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_guide_blankpage);
        showLoginBox();
    }

    /**
     * "我的指南"页面有任何下载记录时显示
     */
    public void showViewByGuideDownloadedPageHasDownloadRecord() {
        textEmptyHint.setText(R.string.guide_downloaded_empty_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_guide_blankpage);

        hideLoginBox();
    }

    /**
     * "我的指南"页面有购买记录没有下载记录时显示
     */
    public void showViewByGuideDownloadedPageNotDownloadRecord() {
        textEmptyHint.setText(R.string.guide_downloaded_empty_record_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_guide_blankpage);

        hideLoginBox();
    }

    /**
     * 聚文献未登录页面显示
     */
    public void showViewByLiteratureSubscribePageUnLogin() {
        textEmptyHint.setText(R.string.literature_subscribe_un_login_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_literature_blankpage);

        showLoginBox();
    }

    /**
     * 聚文献已登录页面显示
     */
    public void showViewByLiteratureSubscribePageLogined() {
        textEmptyHint.setText(R.string.literature_subscribe_logined_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_literature_blankpage);
        hideLoginBox();
    }

    /**
     * 文件包主题词页面在医案中无内容
     */
    public void showViewBySubjectWordPageEmptyMedCase() {
        // The three subject word variants differ only in their hint and picture: medical cases,
        // literature and guides each use their own pair.
        textEmptyHint.setText(R.string.subject_word_empty_med_case);
        imgEmptyIcon.setImageResource(R.drawable.pic_medclip_blankpage);
        hideLoginBox();
    }

    /**
     * 文件包主题词页面在文献中无内容
     */
    public void showViewBySubjectWordPageEmptyLiterature() {
        textEmptyHint.setText(R.string.subject_word_empty_literature);
        imgEmptyIcon.setImageResource(R.drawable.pic_literature_blankpage);
        hideLoginBox();
    }

    /**
     * 文件包主题词页面在指南中无内容
     */
    public void showViewBySubjectWordPageEmptyGuide() {
        textEmptyHint.setText(R.string.subject_word_empty_guide);
        imgEmptyIcon.setImageResource(R.drawable.pic_guide_blankpage);
        hideLoginBox();
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void showLoginBox() {
        layoutLoginContainer.setVisibility(VISIBLE);
        // The whole view is made visible here too, so one show call is enough after hide.
        setVisibility(VISIBLE);
    }

    private void hideLoginBox() {
        layoutLoginContainer.setVisibility(GONE);
        setVisibility(VISIBLE);
    }
}
