/*
 * Turns a DialogOptions snapshot into a DialogPlus dialog and shows it at once. Gravity is always
 * applied. Every other setting reaches the builder only when it differs from INVALID or null, so
 * DialogPlus keeps its own defaults for anything left unset.
 */
package com.obleren.epocket.widget.dialog;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * dialog生成管理类
 */
public class DialogMan {

    public static void show(DialogOptions options) {

        // getContext throws NullPointerException when the options were built without a context, so
        // that failure surfaces here before anything is built.
        DialogPlusBuilder builder = DialogPlus.newDialog(options.getContext());
        builder.setGravity(options.getGravity());
        if (options.getHeader() != DialogOptions.INVALID) {
            builder.setHeader(options.getHeader());
        }
        //当contentView非空时设置contentView
        if (options.getContentView() != null) {
            builder.setContentHolder(new ViewHolder(options.getContentView()));
        }
        // This check comes after the contentView check, so when both a View and a layout id are
        // set, the layout id's holder is the last one handed to the builder.
        if (options.getViewResourceId() != DialogOptions.INVALID) {
            builder.setContentHolder(new ViewHolder(options.getViewResourceId()));
        }

        if (options.getAdapter() != null) {
            builder.setAdapter(options.getAdapter());
        }

        if (options.getContentHeight() != DialogOptions.INVALID) {
            builder.setContentHeight(options.getContentHeight());
        }

        if (options.getContentWidth() != DialogOptions.INVALID) {
            builder.setContentWidth(options.getContentWidth());
        }

        if (options.getOnItemClickListener() != null) {
            builder.setOnItemClickListener(options.getOnItemClickListener());
        }

        if (options.getOnClickListener() != null) {
            builder.setOnClickListener(options.getOnClickListener());
        }

        // Only true is forwarded; false leaves DialogPlus's own default in place.
        if (options.getExpanded()) {
            builder.setExpanded(true);
        }

        DialogPlus dialogPlus = builder.create();

        dialogPlus.show();
    }
}
