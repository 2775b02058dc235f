/*
 * Walks a new doctor's registration through four pages: mobile and texted code, role choice,
 * doctor's profile and finally the specialities. After each step it checks the stored user status,
 * which goes from -1 after the account, to -2 after the profile, to 1 after the specialities. It
 * first sends a registered but unactivated mobile, only to see the send-code reply open the
 * activation page. A fresh mobile then goes through the same register page. The specialities are
 * asked for only when a guarded action is tried from the My Literature tab.
 */
package com.TeldeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.LegacyTest;
import com.Drarorel.R;
import com.Drarorel.myliterature.MyLiteratureActivity;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.TeldeRex.DialogWidget.HospitalShowDialog;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Register from the log-in page (a mobile not yet activated opens its activation page instead):
 * mobile + texted code + password, then the role (doctor) and its profile (hospital from the bundled
 * picker, department, position); the next guarded action asks for the specialities, which complete
 * the account.
 */
public class RegisterActivityTest extends LegacyTest {

    @Test
    public void mobileThenDoctorProfileThenSpecialities() {
        MyLiteratureActivity tab = openTab(3, MyLiteratureActivity.class);
        IntentToUserManageActUtil.IntentToLoginAct(tab, MJSessionKeyUtility.getInstance(tab).getSessionkeyBuildeInfo());
        LoginActivity login = next(tab, LoginActivity.class);
        login.findViewById(R.id.login_main_registe_btn).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);

        // a mobile registered but not activated: the send-code reply opens its activation page
        ((EditText) register.findViewById(R.id.register_main_txt_telphone)).setText("13800000014");
        register.findViewById(R.id.register_main_btn_checking).performClick();
        // peek leaves the started intent in place, so next can turn it into the activation
        // activity.
        waitUntil("the activation page", () -> shadowOf(register).peekNextStartedActivity() != null);
        MobileActiveByRegActivity active = next(register, MobileActiveByRegActivity.class);
        assertEquals("13800000014", ((TextView) active.findViewById(R.id.afum_mobile_active_reg_main_txt_telphone)).getText().toString());

        ((EditText) register.findViewById(R.id.register_main_txt_telphone)).setText("13800000099");
        // The code returned for this button and mobile is what is typed into the code field.
        String code = textedCode(register.findViewById(R.id.register_main_btn_checking), "13800000099");
        ((EditText) register.findViewById(R.id.register_main_txt_testingpwd)).setText(code);
        ((EditText) register.findViewById(R.id.register_main_txt_pwd)).setText("newdoc123");
        register.findViewById(R.id.register_main_btn_register).performClick();
        waitUntil("the account", register::isFinishing);
        UserInfoShareprefrence user = UserInfoShareprefrence.getInstance(register);
        assertEquals(-1, user.getStatus());      // profile not yet submitted

        // The role page is the next activity started from the register page once it finishes.
        RegisterSecondActivity role = next(register, RegisterSecondActivity.class);
        role.findViewById(R.id.register_main_btn_doctor_layout).performClick();
        RegisterThirdActivity profile = next(role, RegisterThirdActivity.class);
        ((EditText) profile.findViewById(R.id.register_main_txt_username)).setText("赵明");
        TextView hospital = profile.findViewById(R.id.register_main_actv_hospital);
        hospital.performClick();
        // The hospital field opens a picker dialog, so the latest dialog is taken and cast to the
        // picker type.
        HospitalShowDialog picker = (HospitalShowDialog) ShadowDialog.getLatestDialog();
        ListView places = picker.findViewById(R.id.afum_college_hospital_dialog_listview);
        for (int level = 0; level < 3; level++) {       // province, city, hospital
            // Row 0 is clicked at every level because the same list refills at each level; after
            // the third click the field holds the chosen hospital.
            places.performItemClick(null, 0, 0);
        }
        assertTrue(hospital.getText().length() > 0);
        choose(profile.findViewById(R.id.register_main_spinner_medical));
        // The second department spinner is used only when its layout is visible, which depends on
        // the first department chosen.
        if (profile.findViewById(R.id.register_main_child_medicalspeciality_layout).getVisibility() == View.VISIBLE) {
            choose(profile.findViewById(R.id.register_main_spinner_medical2));
        }
        choose(profile.findViewById(R.id.register_main_spinner_position));
        profile.findViewById(R.id.register_main_userinfo_btn_submit).performClick();
        // Finishing the profile page is the sign that it was saved; the stored name and status are
        // checked only afterwards.
        waitUntil("the profile", profile::isFinishing);
        assertEquals("赵明", user.getUserInfo().getTruename());
        assertEquals(-2, user.getStatus());      // specialities still to choose

        // a guarded action (editing the followed keywords) asks for the specialities
        backToTab();
        // The focus button shows the followed keywords, and the top-right image then tries to edit
        // them, which the incomplete account answers with a dialog.
        tab.findViewById(R.id.myliterature_main_focus_btn).performClick();
        tab.findViewById(R.id.common_base_toptitle_right_img).performClick();
        // press picks the dialog option by its text, here the app's own string for the custom
        // choice, which starts the specialities page.
        press(tab.getString(R.string.mjusermanageconstantdialog_0_tocustom));
        RegisterForthActivity specialities = next(tab, RegisterForthActivity.class);
        ListView list = specialities.findViewById(R.id.common_listview);
        waitUntil("the specialities", () -> rows(list) > 0);
        // Only the first speciality is picked before submitting.
        list.performItemClick(null, 0, 0);
        specialities.findViewById(R.id.regsterforth_main_submit_btn).performClick();
        waitUntil("the specialities saved", specialities::isFinishing);
        // Status 1 after the specialities are saved marks the account as complete.
        assertEquals(1, user.getStatus());
    }
}
