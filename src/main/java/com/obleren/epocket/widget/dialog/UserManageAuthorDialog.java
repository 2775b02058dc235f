/*
 * A thin wrapper over PicReferDialog that exposes its image, button-name and button-listener
 * setters under other names.
 */
package com.obleren.epocket.widget.dialog;

import android.content.Context;
import android.os.Bundle;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.PicReferDialog;

public class UserManageAuthorDialog extends PicReferDialog {

    public UserManageAuthorDialog(Context context) {
        super(context, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void setImageResource(int imgResId) {
        setImageId(imgResId);
    }

    public void setBtnName(String btnName) {
        // Delegates to the three-argument form and passes null for the other two values.
        setBtnName(btnName, null, null);
    }

    public void setBtnOnClickListener(AbsBaseDialog.DialogUpBtnOnClickListener dialogUpBtnOnClickListener) {
        setDialogUpBtnOnClickListener(dialogUpBtnOnClickListener);
    }


}
