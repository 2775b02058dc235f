/*
 * Holds a fixed set of DialogPlus settings that DialogMan reads when it builds a dialog. Values
 * are collected through the nested Builder, whose build() copies each builder field into a new
 * instance through the private constructor, and no setter exists here, so a built options object
 * can't change. Integer settings use INVALID (-1) to mean unset, and object settings use null. The
 * defaults are bottom gravity, cancelable true and expanded false.
 */
package com.obleren.epocket.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;

public class DialogOptions {

    /**
     * Marks integer settings that were never given; DialogMan skips the header, content height,
     * content width or layout id whenever it still holds this value.
     */
    public static final int INVALID = -1;

    /**
     * These initial values are always replaced by the constructor's copy from Builder, so the
     * Builder's defaults are the ones that take effect.
     */
    private int gravity = Gravity.BOTTOM;
    private int header = INVALID;
    private boolean cancelable = true;

    private int contentHeight = INVALID;
    // content set
    private int viewResourceId = INVALID;
    /**
     * May be set together with viewResourceId; both are kept, and DialogMan applies the layout id
     * after the view.
     */
    private View contentView;



    // list
    private OnItemClickListener onItemClickListener;
    private BaseAdapter adapter;

    private boolean expanded;

    //caller context
    private Context context;

    // click listener
    private OnClickListener onClickListener;

    private int contentWidth = INVALID;

    public int getContentWidth() {
        return contentWidth;
    }

    public Context getContext() {
        // Unlike the other getters, this one throws instead of returning null, so callers can rely
        // on getting a non-null context.
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        return context;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public int getGravity() {
        return gravity;
    }

    public int getHeader() {
        return header;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public View getContentView() {
        return contentView;
    }

    public int getViewResourceId() {
        return viewResourceId;
    }

    /**
     * Copies every builder field one to one, so later changes to the builder, or further build()
     * calls, do not affect options that were already built.
     */
    private DialogOptions(Builder builder) {
        gravity = builder.gravity;
        header = builder.header;
        cancelable = builder.cancelable;
        adapter = builder.adapter;
        onItemClickListener = builder.onItemClickListener;
        contentHeight = builder.contentHeight;
        context = builder.context;
        onClickListener = builder.onClickListener;
        expanded = builder.expanded;
        contentView = builder.contentView;
        viewResourceId = builder.viewResourceId;
        contentWidth = builder.contentWidth;
    }

    /**
     * Collects settings through chained setters that each return this; nothing is checked at build
     * time, so a missing context shows up only when getContext is called.
     */
    public static class Builder {
        private int gravity = Gravity.BOTTOM;
        private int header = INVALID;
        private boolean cancelable = true;

        private int contentHeight = INVALID;
        private int viewResourceId = INVALID;
        private View contentView;

        private OnItemClickListener onItemClickListener;
        private BaseAdapter adapter;

        private boolean expanded;

        //caller context
        private Context context;

        // click listener
        private OnClickListener onClickListener;

        //content width
        private int contentWidth = INVALID;

        /**
         * The width is passed to DialogPlus unchanged; leaving it at INVALID keeps DialogPlus's
         * default width.
         */
        public Builder contentWidth(int contentWidth) {
            this.contentWidth = contentWidth;
            return this;
        }

        /**
         * This overload stores a layout resource id, while the View overload below writes a
         * separate field, so calling both keeps both.
         */
        public Builder contentView(int viewResourceId) {
            this.viewResourceId = viewResourceId;
            return this;
        }

        public Builder contentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder expanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        public Builder onClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * Needed before the built options are shown; without it getContext throws.
         */
        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder contentHeight(int contentHeight) {
            this.contentHeight = contentHeight;
            return this;
        }

        public Builder onItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public Builder adapter(BaseAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * Takes an android.view.Gravity value such as Gravity.CENTER; the default is
         * Gravity.BOTTOM.
         */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * A layout resource id for the header; if left at INVALID, no header is set.
         */
        public Builder header(int header) {
            this.header = header;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Can be called more than once; each call returns a new, separate DialogOptions.
         */
        public DialogOptions build() {
            return new DialogOptions(this);
        }
    }
}
