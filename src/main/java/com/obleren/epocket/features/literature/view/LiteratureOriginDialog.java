package com.obleren.epocket.features.literature.view;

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
     * The URL lives in a static field, not in the instance, so every open instance opens whatever
     * the most recent show call stored.
     */
    static String url;

    public static void show(BaseActivity from, String url, String sdDescription, int id, String title) {
        Analyzer.trackClick(
                "page", "文献详情页",
                "description", sdDescription,
                "item_nid", String.valueOf(id),
                "item_title", title
        );
        // This must be stored before the dialog is created, because the click handler reads the
        // static field only when the button is tapped.
        LiteratureOriginDialog.url = url;
        LiteratureOriginDialog dialog = new LiteratureOriginDialog();
        // The caller's activity class name serves as the fragment tag.
        dialog.show(from.getSupportFragmentManager(), from.getClass().getName());
    }

    @Override
    protected void initViews() {
        setCancelable(true);
        this.contentView.findViewById(R.id.to_roger).setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View view) {
                IntentUtil.goSysBrower(view.getContext(), LiteratureOriginDialog.url);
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
