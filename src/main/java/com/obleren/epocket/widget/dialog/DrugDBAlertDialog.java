/*
 * Shows a notice that cannot be cancelled when DrugDB reports that its copy failed for lack of
 * space, at most once per activity class. showIfNeed checks that status and a static list of
 * activity class names. It then records the class and shows the dialog with the class name as its
 * fragment tag. The list lives as long as the class does, so an activity class already listed is
 * not shown the notice again.
 */
package com.obleren.epocket.widget.dialog;

import android.view.View;
import android.view.Window;

import com.Drarorel.R;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.storage.db.DrugDB;

import java.util.ArrayList;
import java.util.List;

public class DrugDBAlertDialog extends EPDialog {

    private static List<String> alreadyShowList = new ArrayList<>();

    public static void showIfNeed(BaseActivity from) {
        // the drug database failed to initialize
        if (DrugDB.getInstance().getDatabaseStatus() == DrugDB.DB_COPY_FAILED_NO_SPACE
                && !alreadyShowList.contains(from.getClass().getName())
                ) {
            alreadyShowList.add(from.getClass().getName());
            DrugDBAlertDialog dialog = new DrugDBAlertDialog();
            dialog.show(from.getSupportFragmentManager(), from.getClass().getName());
        }
    }

    @Override
    protected void initViews() {
        // Back press and outside touch are turned off, so the button below is the only way to
        // close the notice; its OnContinuousClickListener ignores taps that arrive within 500 ms
        // of the last accepted one.
        setCancelable(false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View btn = contentView.findViewById(R.id.btn_known_db_failed);
        btn.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getMargins() {
        return 0;
    }

    @Override
    protected int getHeight() {
        // Uses the full screen height reported by ScreenUtils as the dialog height.
        return ScreenUtils.getScreenSize(getActivity()).y;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_drug_dbalert;
    }
}
