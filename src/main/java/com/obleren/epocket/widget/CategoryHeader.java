/*
 * A section header with a title and an optional right-hand action text, configured from XML
 * attributes and adjustable afterwards. The three-argument constructor reads the title, action
 * text and enable flag from the CategoryHeader styleable. initView then inflates category_header
 * into this RelativeLayout, binds the fields and applies those values. The public methods only
 * change the bound views, so they are meant to be called after construction.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;

public class CategoryHeader extends RelativeLayout {

    private Context context;

    /**
     * This id comes from com.obleren.R, while right_action comes from com.Drarorel.R.
     */
    @Bind(com.obleren.R.id.title)
    TextView title;

    @Bind(R.id.right_action)
    TextView rightAction;
    private String rightActionText;
    private String titleText;
    private boolean enableRightAction;

    public CategoryHeader(Context context) {
        this(context, null);
    }

    public CategoryHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The attribute values are copied into fields before inflation because initView needs
        // them. The TypedArray is recycled right after, so it must not be read later.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CategoryHeader);
        titleText = attributes.getString(R.styleable.CategoryHeader_bookCh1Title);
        rightActionText = attributes.getString(R.styleable.CategoryHeader_bookCh3RightActionText);
        // When the attribute is absent the action defaults to off, so initView hides it with GONE.
        enableRightAction = attributes.getBoolean(R.styleable.CategoryHeader_bookCh2EnableRightAction, false);
        attributes.recycle();
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.category_header, this);
        ButterKnife.bind(this,view);
        title.setText(titleText);
        rightAction.setVisibility(enableRightAction ? VISIBLE : GONE);
        rightAction.setText(rightActionText);
    }

    public void setTitle(String titleString) {
        title.setText(titleString);
    }

    /**
     * Reads the current text from the view, so it reflects setTitle calls and not only the XML
     * value.
     */
    public String getTitleText() {
        return title.getText().toString();
    }

    public void enableRightAction() {
        rightAction.setVisibility(VISIBLE);
    }

    public void disableRightAction() {
        rightAction.setVisibility(GONE);
    }

    public void setRightActionText(String rightActionString) {
        rightAction.setText(rightActionString);
    }

    public void setRightActionClickListener(OnClickListener listener) {
        rightAction.setOnClickListener(listener);
    }
}
