/*
 * Shows a two-level list of specialty classes and their items, lets the user tick items, and sends
 * the ticked item ids to the server. Each onResume reloads the list through GetSpecialistAsyncTask
 * into the shared list, which SpecialClassLayout draws and whose entries its click callbacks
 * report back. The leftButton tag doubles as an unsaved-changes flag: item clicks and select-all
 * set it to true, and the overridden finish() then opens a save dialog instead of closing. Saving
 * goes through getUpdateInfo and UpdateSpecialistAsyncTask, which on success notifies
 * property-change listeners and closes with RESULT_OK.
 */
package com.TeldeRex.SpecialClass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.R;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.UserManageActTransUtilty;
import com.TeldeRex.UserManageBaseActivity;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SpecialListV2Activity extends UserManageBaseActivity implements View.OnClickListener, SpecialClassLayout.SpecialClassItemClickListener {

    private Context mcontext;
    /**
     * Renders list and reports taps through onParentLayoutClick and onItemLayoutClick; it is given
     * the same list instance through initData.
     */
    private SpecialClassLayout special_listView;
    /**
     * One instance for the activity's lifetime: fetch results are copied in with clear and addAll
     * rather than by reassigning the field.
     */
    private ArrayList<NewSpecialClassVO> list = new ArrayList<NewSpecialClassVO>();
    /**
     * The launching intent, handed back unchanged as the result data whenever the activity closes
     * with RESULT_OK.
     */
    private Intent homeIntent;
    /**
     * The activity itself is the event source; listeners registered here receive
     * "SubscribeSpecialListUpdated" after a successful save.
     */
    protected PropertyChangeSupport pcsListeners = new PropertyChangeSupport(this);


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onStaticCreate(savedInstanceState, this);
        mcontext = this;

        // Runs after the base-class setup because it uses the inherited top_textview, leftButton,
        // rightButton and mainlayout.
        initView();
        homeIntent = getIntent();

    }

    private void initView() {

        // Each button's tag starts as its drawable id, an Integer, so
        // leftButton.getTag().equals(true) stays false until a change is made, and rightButton's
        // tag records which icon it currently shows.
        top_textview.setText(R.string.SpecialistActivity_title);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);
        leftButton.setTag(R.drawable.common_navigate_back_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.afum_special_checkall_btn);
        rightButton.setTag(R.drawable.afum_special_checkall_btn);

        // Inflated with a null parent and then appended to mainlayout; the SpecialClassLayout is
        // looked up only after the view has been added.
        View mainView = LayoutInflater.from(mcontext).inflate(R.layout.afum_new_speciallist_main, null);
        mainlayout.addView(mainView);
        special_listView = (SpecialClassLayout) findViewById(R.id.afum_new_speciallist_specialclasslayout);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        special_listView.setSpecialClassItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onStaticResume(this, null);

        // The list is reloaded on every resume, so any unsaved ticks are replaced by the server's
        // state; without a connection the previous contents stay.
        if (CheckInternet.getInstance(mcontext).checkInternet()) {
            GetSpecialistAsyncTask().execute();
        } else {
            Toast.makeText(mcontext, R.string.no_net_info, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onStaticPause(this, null);
    }

    @Override
    public void onParentLayoutClick(NewSpecialClassVO newSpecialClass) {
        // Marks unsaved changes. The entry is found in list by equals and must be present, since
        // indexOf would return -1 and set would then throw.
        leftButton.setTag(true);
        list.set(list.indexOf(newSpecialClass), newSpecialClass);
    }

    @Override
    public void onItemLayoutClick(NewSpecialClassVO newSpecialClass, NewSpecialClassItemVO newSpecialItemClass) {
        leftButton.setTag(true);

        // Finds the parent entry in list, then the item inside its specialties, and writes the
        // item back at that position; both lookups must succeed for set to work.
        List<NewSpecialClassItemVO> specialClassItemList = list.get(list.indexOf(newSpecialClass)).getSpecialties();
        specialClassItemList.set(specialClassItemList.indexOf(newSpecialItemClass), newSpecialItemClass);
    }

    @Override
    public void onClick(View v) {
        // Back goes through the overridden finish(), so with unsaved changes it opens the save
        // dialog instead of closing.
        if (leftButton.equals(v)) {
            StatisticsUtil.UMStatistics(mcontext, getString(R.string.SpecialistActivity_statistic_module) + getString(R.string.SpecialistActivity_btn_back));
            finish();
        }

        if (rightButton.equals(v)) {
            StatisticsUtil.UMStatistics(mcontext, getString(R.string.SpecialistActivity_statistic_module) + getString(R.string.SpecialistActivity_btn_selectAll));
            leftButton.setTag(true);
            // The tag holds the icon now shown. The clear icon means everything is selected, so a
            // press deselects all and switches to the check-all icon; any other tag selects all.
            // Example: first press with the check-all tag ticks everything and shows the clear
            // icon, and a second press reverses it.
            if (rightButton.getTag().equals(R.drawable.afum_special_checkclear_btn)) {
                ALlSelectBtnEvent(false);
                rightButton.setTag(R.drawable.afum_special_checkall_btn);
                rightButton.setImageResource(R.drawable.afum_special_checkall_btn);
            } else {
                ALlSelectBtnEvent(true);
                rightButton.setTag(R.drawable.afum_special_checkclear_btn);
                rightButton.setImageResource(R.drawable.afum_special_checkclear_btn);
            }
        }
    }

    /**
     * Applies one checked state to every class and to every item inside it, then clears the layout
     * and draws it again from list so the new flags appear.
     */
    private void ALlSelectBtnEvent(boolean isSelected) {

        for (NewSpecialClassVO specialClass : list) {
            specialClass.setChecked(isSelected);

            List<NewSpecialClassItemVO> itemList = specialClass.getSpecialties();
            for (NewSpecialClassItemVO specialClassItem : itemList) {
                specialClassItem.setChecked(isSelected);
            }
        }

        special_listView.clearAllView();
        special_listView.initData(list);
    }

    /**
     * Only item-level checked flags are sent; a class's own flag is ignored. Each id is followed
     * by a comma, so items 3 and 7 give "3,7," and then "3,7" after the trailing comma is cut.
     * With nothing ticked, the info dialog is shown and no request is made.
     */
    private void getUpdateInfo() {
        //isChecked()用于标记选中的专科
        StringBuffer idArrStr = new StringBuffer();
        for (NewSpecialClassVO specialClass : list) {
            List<NewSpecialClassItemVO> specialClassItemList = specialClass.getSpecialties();
            for (NewSpecialClassItemVO specialClassItem : specialClassItemList) {
                if (specialClassItem.isChecked()) {
                    idArrStr.append(specialClassItem.getId()).append(",");
                }
            }
        }

        String idArr = idArrStr.toString();
        System.err.println("idArr:" + idArr);
        if (TextUtils.isEmpty(idArr)) {
            UserManageConstantDialog.showInfoDialog(mcontext, getString(R.string.SpecialistActivity_dialog_title), getString(R.string.SpecialistActivity_dialog_content));
        } else {
            if (idArr.endsWith(",")) {
                idArr = idArr.substring(0, idArr.length() - 1);
            }
            UpdateSpecialistAsyncTask(idArr).execute();
        }

    }

    private SelfAsyncTask GetSpecialistAsyncTask() {
        SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
        sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

            @Override
            public BaseObjectVO doInBackgroundDeal(String... params) {
                BaseObjectVO baseObject = null;
                String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
                if (sessionkey != null) {
                    String returnData;
                    if(UserInfoShareprefrence.getInstance(mcontext).getLoginState()) {
                        returnData = UserInfoDataFromService.getInstance(mcontext).getSpeciallistDataFromService(sessionkey);
                    }else {
                        returnData = UserInfoDataFromService.getInstance(mcontext).GetSpecialtyByDeviceIDFromService(sessionkey);
                    }
                    System.err.println("returnData:" + returnData);
                    if (returnData != null) {
                        baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
                    }
                }
                return baseObject;
            }

            @Override
            public void onPostExecuteDeal(BaseObjectVO result) {
                if (result != null) {
                    // A non-null result whose isResultObj is false leaves the list and the layout
                    // untouched and shows no message.
                    if (result.isResultObj()) {
                        List<NewSpecialClassVO> listdata = new ArrayList<NewSpecialClassVO>();

                        String specialists = result.getObj();

                        JSONArray jsons = JSONDataUtils.StringToJSONArray(specialists);

                        listdata = SpecialClassUtil.getInstance().getNewSpecialClassList(jsons);

                        // Refilled in place before initData, so the layout gets the same list
                        // instance each time.
                        list.clear();
                        list.addAll(listdata);

                        special_listView.initData(list);

                    }
                } else {
                    Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinishedExecute() {
            }
        });

        return sat;
    }

    private SelfAsyncTask UpdateSpecialistAsyncTask(final String idArr) {
        SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
        sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

            @Override
            public BaseObjectVO doInBackgroundDeal(String... params) {
                BaseObjectVO baseObject = null;
                String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
                if (sessionkey != null) {
                    String returnData;
                    if(UserInfoShareprefrence.getInstance(mcontext).getLoginState()) {
                        returnData = UserInfoDataFromService.getInstance(mcontext).UpdateSpecialistDataFromService(sessionkey, idArr);
                    }else {
                        returnData = UserInfoDataFromService.getInstance(mcontext).SaveSpecialtyByDeviceIDFromService(sessionkey, idArr);
                    }
                    System.err.println("returnData:" + returnData);
                    if (returnData != null) {
                        baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
                    }
                }
                return baseObject;
            }

            @Override
            public void onPostExecuteDeal(BaseObjectVO result) {
                if (result != null) {
                    if (result.isResultObj()) {
                        // PropertyChangeSupport still fires with two null values, because it skips
                        // an event only when old and new values are non-null and equal.
                        firePropertyChange("SubscribeSpecialListUpdated", null, null);
                        setResult(RESULT_OK, homeIntent);
                        // This save was started from the dialog, and finish() cleared the dirty
                        // flag before opening it, so this call closes the activity rather than
                        // opening the dialog again.
                        finish();
                        UserManageActTransUtilty.LeftPushInTrans(SpecialListV2Activity.this);

                    } else {
                        Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
                }
                // Runs after success and failure alike. Resetting the tag to the drawable id
                // clears the dirty flag, so after a failed save the next back press closes without
                // asking.
                leftButton.setImageResource(R.drawable.common_navigate_back_btn);
                leftButton.setTag(R.drawable.common_navigate_back_btn);
            }

            @Override
            public void onFinishedExecute() {
            }
        });

        return sat;
    }

    /**
     * With unsaved changes, the first call only shows the save dialog. The flag is cleared first
     * so the dialog's cancel, or a later back press, actually closes.
     */
    @Override
    public void finish() {
        if (leftButton.getTag().equals(true)) {
            leftButton.setTag(false);
            JudgeSaveDialog();
        } else {
            setResult(RESULT_OK, homeIntent);
            super.finish();
            UserManageActTransUtilty.LeftPushInTrans(this);
        }
    }

    /**
     * The right button saves, and only when a connection exists. The left button calls finish()
     * again, which now closes because the flag was cleared before this dialog was built.
     */
    private void JudgeSaveDialog() {
        final BaseDialog dialog = new BaseDialog(mcontext);
        dialog.show();
        dialog.setTitle(getString(R.string.SpecialistActivity_save_dialog_title));
        dialog.setContent(getString(R.string.SpecialistActivity_save_dialog_content));
        dialog.setBtnName(null, getString(R.string.SpecialistActivity_save_dialog_btn_cancel), getString(R.string.SpecialistActivity_save_dialog_btn_ok));
        dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
            @Override
            public void onButtonClick(View arg0) {
                if (CheckInternet.getInstance(mcontext).checkInternet()) {
                    getUpdateInfo();
                } else {
                    // Only a toast is shown here. The flag stays cleared, so the next back press
                    // closes without saving.
                    Toast.makeText(mcontext, R.string.no_net_info, Toast.LENGTH_LONG).show();

                }
            }
        });
        dialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener() {
            @Override
            public void onButtonClick(View arg0) {
                finish();
            }
        });

    }

    /**
     * Listener registration and removal delegate to pcsListeners; firePropertyChange is the entry
     * point the save task calls on success.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcsListeners.addPropertyChangeListener(listener);
    }

    public void firePropertyChange(String propName, Object oldValue, Object newValue) {
        pcsListeners.firePropertyChange(propName, oldValue, newValue);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcsListeners.removePropertyChangeListener(listener);
    }

}
