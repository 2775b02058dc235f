/*
 * Shows a horizontal progress bar inside an EPDialog layout and lets callers update its maximum
 * and current values.
 */
package com.obleren.epocket.widget.dialog;

import android.widget.ProgressBar;

import com.Drarorel.R;

public class HorizontalProgressDialog extends EPDialog {

    private ProgressBar progressBar;

    /**
     * Public and empty so the fragment manager can recreate it; use newInstance() elsewhere.
     */
    public HorizontalProgressDialog() {
    }

    public static HorizontalProgressDialog newInstance() {
        return new HorizontalProgressDialog();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // progressBar stays null until initViews runs, which is why the setters below check it
        // first.
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_horizontal_progress;
    }

    public void setMaxProgress(int maxProgress) {
        // A value set before the view exists is dropped, not stored, so max and progress have to
        // be set again once the dialog is showing.
        if (progressBar != null) {
            progressBar.setMax(maxProgress);
        }

    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }


}
