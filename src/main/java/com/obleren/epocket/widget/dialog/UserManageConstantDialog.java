/*
 * Shows a BaseDialog with a fixed logo, a title and content text. Any Throwable is swallowed, so
 * on failure there is no dialog and no error reaches the caller.
 */
package com.obleren.epocket.widget.dialog;

import android.content.Context;

import com.Drarorel.R;
import com.AlvaTor.Dialog.BaseDialog;

public class UserManageConstantDialog {

    public static void showInfoDialog(Context context, String title, String content) {
        try{
            BaseDialog dialog = new BaseDialog(context, 1);
            dialog.show();
            dialog.setTitle(R.drawable.common_dialog_login_logo,title);
            dialog.setContent(content);
        }catch (Throwable e){

        }
    }
}
