/*
 * Follows a student's profile from the user center. The student first turns into a doctor through
 * the hospital picker and spinners, then binds an e-mail address using the password. The doctor
 * switch is checked in the stored user info, and the e-mail in both the confirmation dialog and
 * the test server's legacy_users table. The profile is then paused and resumed to reload it, and a
 * back key must finish it with no prompt. A separate test checks that a bracket in the filter text
 * matches as itself.
 */
package com.TeldeRex;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.LegacyTest;
import com.Drarorel.R;
import com.Drarorel.main.MainActivity;
import com.Drarorel.more.UserCenter.UserCenterActivity;
import com.TeldeRex.DialogWidget.HospitalShowDialog;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.Util.UserManagerUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The profile from the user center's card: a student turns into a doctor (hospital, department,
 * position), then binds an e-mail address with the password.
 */
public class UserInfoManagerActivityTest extends LegacyTest {

    @Test
    public void studentTurnsDoctorThenBindsEmail() {
        MainActivity main = openTab(0, MainActivity.class);
        legacyLogIn(main, "13800000012", "student123");
        main.findViewById(R.id.common_base_toptitle_left_img).performClick();
        UserCenterActivity center = next(main, UserCenterActivity.class);
        waitUntil("the user's card", () -> center.findViewById(R.id.usercenter_login_main_userinfo_layout) != null);
        center.findViewById(R.id.usercenter_login_main_userinfo_layout).performClick();
        UserInfoManagerActivity profile = next(center, UserInfoManagerActivity.class);
        // The wait searches the whole window's views, so it passes only once the student's form
        // with its turn-role link is on screen.
        waitUntil("the student's form", () -> shown(profile.getWindow().getDecorView(), R.id.usermanager_doctor_fragment_txt_turnrole) != null);

        profile.findViewById(R.id.usermanager_doctor_fragment_txt_turnrole).performClick();
        TurnToDoctorManagerActivity turn = next(profile, TurnToDoctorManagerActivity.class);
        TextView hospital = turn.findViewById(R.id.turndoctor_main_actv_hospital);
        hospital.performClick();
        ListView places = ShadowDialog.getLatestDialog().findViewById(R.id.afum_college_hospital_dialog_listview);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HospitalShowDialog);
        for (int level = 0; level < 3; level++) {       // province, city, hospital
            places.performItemClick(null, 0, 0);
        }
        choose(turn.findViewById(R.id.turndoctor_main_spinner_medical));
        // isShown() is true only if the layout and all its parents are visible, so the second
        // spinner is chosen only when it can really be seen.
        if (turn.findViewById(R.id.turndoctor_main_child_medicalspeciality_layout).isShown()) {
            choose(turn.findViewById(R.id.turndoctor_main_spinner_medical2));
        }
        choose(turn.findViewById(R.id.turndoctor_main_spinner_position));
        turn.findViewById(R.id.turndoctor_main_btn_submit).performClick();
        waitUntil("the doctor's profile", turn::isFinishing);
        UserInfoShareprefrence user = UserInfoShareprefrence.getInstance(turn);
        assertEquals(200, user.getUserInfo().getUsertype());
        // The stored hospital must equal the text the picker left in the field.
        assertEquals(hospital.getText().toString(), user.getUserInfo().getHospital());

        profile.findViewById(R.id.usermanager_main_btn_tieemail).performClick();
        TieEmailActivity tie = next(profile, TieEmailActivity.class);
        ((EditText) tie.findViewById(R.id.afum_tie_email_main_email_edt)).setText("lixue@hospital.example");
        ((EditText) tie.findViewById(R.id.afum_tie_email_main_pwd_edit)).setText("student123");
        tie.findViewById(R.id.afum_tie_email_main_submit_btn).performClick();
        // The dialog must show the new address somewhere in its views; the server's stored row is
        // checked right after, so the screen and the store must agree.
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null
                && showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "lixue@hospital.example"));
        assertEquals("lixue@hospital.example", server.store().table("legacy_users").byId(20002).get("email"));

        // back on the profile, which reloads; nothing was edited there, so back leaves without asking
        tie.finish();
        // Pause then resume are driven on the profile so it goes through the reload described
        // above.
        getInstrumentation().callActivityOnPause(profile);
        getInstrumentation().callActivityOnResume(profile);
        EditText email = profile.findViewById(R.id.usermanager_main_email_edt);
        waitUntil("the reloaded profile", () -> email.getText().toString().equals("lixue@hospital.example"));
        // A back key-down is sent straight to onKeyDown; since nothing was edited, the page must
        // be finishing right after.
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void filterTextWithBracketMatchesLiterally() {
        // For the text "a[1] b" and the filter "a[", the result must be exactly the one item
        // "a[1", which shows the bracket is matched as a plain character.
        assertEquals(Arrays.asList("a[1"), UserManagerUtil.getInstance().getContentFilterSuffixs("a[1] b", "a["));
    }
}
