/*
 * Resets a forgotten password from end to end. From the My Literature tab it opens the log-in page
 * and carries the typed mobile into the reset page. It then gets the texted code and submits a new
 * password. Finally it checks that the user is logged in and that the reset and log-in pages both
 * finish.
 */
package com.TeldeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.Drarorel.LegacyTest;
import com.Drarorel.R;
import com.Drarorel.myliterature.MyLiteratureActivity;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Drarorel.netdata.MJSessionKeyUtility;

import org.junit.Test;
/** A forgotten password, reset by an SMS code from the log-in page's "forgot password". */
public class FindPwdActivityTest extends LegacyTest {

    @Test
    public void resetByMobileLogsIn() throws Exception {
        MyLiteratureActivity tab = openTab(3, MyLiteratureActivity.class);
        // The log-in page is opened through the utility with the current session-key info, not
        // through a button on the tab.
        IntentToUserManageActUtil.IntentToLoginAct(tab, MJSessionKeyUtility.getInstance(tab).getSessionkeyBuildeInfo());
        LoginActivity login = next(tab, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_main_username_edt)).setText("13800000012");
        login.findViewById(R.id.login_main_forgetpwd_btn).performClick();
        FindPwdActivity find = next(login, FindPwdActivity.class);

        // The reset page is prefilled from the log-in page's username field, which is why the
        // mobile is typed there before the forgot-password click.
        assertEquals("13800000012", ((EditText) find.findViewById(R.id.afum_mobile_findpwd_fragment_txt_telphone)).getText().toString());
        String code = textedCode(find.findViewById(R.id.afum_mobile_findpwd_fragment_btn_checking), "13800000012");
        ((EditText) find.findViewById(R.id.afum_mobile_findpwd_fragment_txt_testingpwd)).setText(code);
        ((EditText) find.findViewById(R.id.afum_mobile_findpwd_fragment_txt_pwd)).setText("student456");
        find.findViewById(R.id.afum_mobile_findpwd_fragment_submit_btn).performClick();
        // Finishing the reset page is the only signal waited on; the log-in state and the log-in
        // page's finishing are checked after it.
        waitUntil("the reset", find::isFinishing);
        assertTrue(UserInfoShareprefrence.getInstance(find).getLoginState());
        assertTrue(login.isFinishing());
    }
}
