package com.obleren.epocket.features.literature.view;

import android.os.Bundle;
import android.view.View;

import com.Drarorel.R;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.dialog.EPDialog;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

public class LiteratureOriginDialog extends EPDialog {
    /**
     * The URL of the most recent show call. Each instance also keeps its own URL in its
     * arguments, so it survives a restore by the system.
     */
    static String url;

    public static void show(BaseActivity from, String url, String sdDescription, int id, String title) {
        Analyzer.trackClick(
                "page", "文献详情页",
                "description", sdDescription,
                "item_nid", String.valueOf(id),
                "item_title", title
        );
        // The click handler reads the URL from the dialog's arguments when the button is tapped.
        LiteratureOriginDialog.url = url;
        LiteratureOriginDialog dialog = new LiteratureOriginDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        dialog.setArguments(args);
        // The caller's activity class name serves as the fragment tag.
        dialog.show(from.getSupportFragmentManager(), from.getClass().getName());
    }

    @Override
    protected void initViews() {
        setCancelable(true);
        this.contentView.findViewById(R.id.to_roger).setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View view) {
                Bundle args = getArguments();
                IntentUtil.goSysBrower(view.getContext(),
                        args != null ? args.getString("url") : LiteratureOriginDialog.url);
                LiteratureOriginDialog.this.dismiss();
            }
        });
        // Tapping anywhere on the content view outside the content block dismisses the dialog, so
        // the content view acts as the backdrop.
        this.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiteratureOriginDialog.this.dismiss();
            }
        });
        // Consume clicks on the content block so they don't dismiss the dialog
        this.contentView.findViewById(R.id.content_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_literature_origin_layout;
    }

    @Override
    protected int getMargins() {
        return 0;
    }

    @Override
    protected int getHeight() {
        // Full screen height plus zero margins make the dismissing backdrop cover the whole
        // screen.
        return ScreenUtils.getScreenSize(getActivity()).y;
    }
}
