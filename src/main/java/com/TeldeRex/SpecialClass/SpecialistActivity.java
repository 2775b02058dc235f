/*
 * Older single-level specialist picker: loads specialty entries into a ListView through
 * SpecialistAdapter, toggles each entry's mystatus between 0 and 1 on tap, and uploads the ids
 * whose mystatus is 1. The list is shared with the adapter and refilled in place, with
 * notifyDataSetChanged after each change. The leftButton tag is the unsaved-changes flag; while it
 * is true, the back button and the hardware back key try to save instead of simply leaving. Saving
 * starts UpdateSpecialistAsyncTask and closes the activity without waiting, so its outcome appears
 * only as a toast or a locally stored id list.
 */
package com.TeldeRex.SpecialClass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.R;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.UserManageActTransUtilty;
import com.TeldeRex.UserManageBaseActivity;
import com.TeldeRex.Util.SpecialityInfoShare;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@Deprecated
public class SpecialistActivity extends UserManageBaseActivity implements View.OnClickListener {

    /**
     * Holds this instance, set in onCreate.
     */
    private Context mcontext;
    /**
     * Set by getUpdateInfo when nothing is selected; onKeyDown clears it before a save attempt and
     * reads it afterwards to decide whether to stay open.
     */
    private boolean infoDialogShown;
    private SpecialistAdapter specialistAdapter;
    private ListView special_listView;
    /**
     * Backing data of specialistAdapter. It stays one instance and is refilled with clear and
     * addAll, so the adapter shows new contents after notifyDataSetChanged.
     */
    private ArrayList<SpecialClassVO> list = new ArrayList<SpecialClassVO>();
    /**
     * The launching intent, returned unchanged as result data by FinishActivity.
     */
    private Intent homeIntent;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onStaticCreate(savedInstanceState, this);
        mcontext = this;

        initView();
        homeIntent = getIntent();

    }

    private void initView() {

        View mainView = LayoutInflater.from(mcontext).inflate(R.layout.afum_specialist_main, null);
        mainlayout.addView(mainView);
        top_textview.setText(R.string.SpecialistActivity_title);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);
        // Tags start as drawable ids, so leftButton's tag equals true only after a tap or
        // select-all, and rightButton's tag records which icon is shown.
        leftButton.setTag(R.drawable.common_navigate_back_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.afum_special_checkall_btn);
        rightButton.setTag(R.drawable.afum_special_checkall_btn);

        special_listView = (ListView) findViewById(R.id.afum_specialist_listview);
        specialistAdapter = new SpecialistAdapter(mcontext, list, R.layout.afum_specialist_item);
        special_listView.setAdapter(specialistAdapter);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        special_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap counts as a change, even one on an entry whose status is neither 0 nor
                // 1 and so stays the same.
                leftButton.setTag(true);
                SpecialClassVO specialClassVO = (SpecialClassVO) parent.getItemAtPosition(position);
                int status = specialClassVO.getMystatus();
                // Toggles between 0 and 1; any other status is left as it is. list.get(position)
                // assumes adapter positions equal list indices.
                switch (status) {
                    case 0:
                        list.get(position).setMystatus(1);
                        break;
                    case 1:
                        list.get(position).setMystatus(0);
                        break;
                }
                specialistAdapter.notifyDataSetChanged();
            }

        });

    }

    @Override
    protected void onResume() {
        super.onStaticResume(this, null);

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
    public void onClick(View v) {
        if (leftButton.equals(v)) {
            // With pending changes, the back button saves only when online and logged in. When
            // logged out, nothing happens and the activity stays open. Without changes it simply
            // closes.
            if (leftButton.getTag().equals(true)) {
                StatisticsUtil.UMStatistics(mcontext, getString(R.string.SpecialistActivity_statistic_module) + getString(R.string.SpecialistActivity_btn_save));
                if (CheckInternet.getInstance(mcontext).checkInternet()) {
                    if(UserInfoShareprefrence.getInstance(mcontext).getLoginState()) {
                        getUpdateInfo();
                    }
                } else {
                    Toast.makeText(mcontext, R.string.no_net_info, Toast.LENGTH_LONG).show();
                }
            } else {
                StatisticsUtil.UMStatistics(mcontext, getString(R.string.SpecialistActivity_statistic_module) + getString(R.string.SpecialistActivity_btn_back));
                FinishActivity();
            }
        }
        if (rightButton.equals(v)) {

            StatisticsUtil.UMStatistics(mcontext, getString(R.string.SpecialistActivity_statistic_module) + getString(R.string.SpecialistActivity_btn_selectAll));
            leftButton.setTag(true);
            // The clear icon means all entries are selected, so a press sets every mystatus to 0
            // and shows check-all; otherwise every mystatus becomes 1 and the clear icon is shown.
            if (rightButton.getTag().equals(R.drawable.afum_special_checkclear_btn)) {
                for (SpecialClassVO vo : list) {
                    vo.setMystatus(0);
                }
                rightButton.setTag(R.drawable.afum_special_checkall_btn);
                rightButton.setImageResource(R.drawable.afum_special_checkall_btn);
            } else {
                for (SpecialClassVO itemcontent : list) {
                    itemcontent.setMystatus(1);
                }
                rightButton.setTag(R.drawable.afum_special_checkclear_btn);
                rightButton.setImageResource(R.drawable.afum_special_checkclear_btn);
            }

            specialistAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Joins the ids with mystatus 1, each followed by a comma: ids 2 and 5 give "2,5,", cut to
     * "2,5". With none selected, it shows the info dialog and records that in infoDialogShown so
     * onKeyDown keeps the activity open. Otherwise it starts the upload and closes right away.
     */
    private void getUpdateInfo() {

        //mystatus=1用于标记选中的专科
        StringBuffer idArrStr = new StringBuffer();
        for (SpecialClassVO itemcontent : list) {
            if (itemcontent.getMystatus() == 1) {
                idArrStr.append(itemcontent.getId()).append(",");
            }
        }
        String idArr = idArrStr.toString();
        if (TextUtils.isEmpty(idArr)) {
            UserManageConstantDialog.showInfoDialog(mcontext, getString(R.string.SpecialistActivity_dialog_title), getString(R.string.SpecialistActivity_dialog_content));
            infoDialogShown = true;
        } else {
            // A non-empty string always ends with the comma appended after the last id, so one
            // character is cut without checking.
            idArr = idArr.substring(0, idArr.length() - 1);
            UpdateSpecialistAsyncTask(idArr).execute();
            FinishActivity();
        }
    }

    private SelfAsyncTask GetSpecialistAsyncTask() {
        SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
        sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

            @Override
            public BaseObjectVO doInBackgroundDeal(String... params) {
                // Returns null when no session key is stored or the service returns nothing.
                // Before fetching, SynchroSpecialistInfo is called with the stored user id.
                BaseObjectVO baseObject = null;
                String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
                if (sessionkey != null) {
                	int userId = UserInfoShareprefrence.getInstance(mcontext).getUserId();
                	SpecialClassUtil.getInstance().SynchroSpecialistInfo(mcontext, userId);
                    String returnData = UserInfoDataFromService.getInstance(mcontext).getSpecialistDataFromService(sessionkey);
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
                        List<SpecialClassVO> listdata = new ArrayList<SpecialClassVO>();

                        String specialists = result.getObj();

                        JSONArray jsons = JSONDataUtils.StringToJSONArray(specialists);

                        listdata = SpecialClassUtil.getInstance().getSpecialClassList(jsons);

                        list.clear();
                        list.addAll(listdata);
                    }
                } else {
                    Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
                }
                // Notified in every case, including a null result or one whose isResultObj is
                // false.
                specialistAdapter.notifyDataSetChanged();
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
                    String returnData = UserInfoDataFromService.getInstance(mcontext).UpdateSpecialistDataFromService(sessionkey, idArr);
                    if (returnData != null) {
                        baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
                    }
                }
                return baseObject;
            }

            @Override
            public void onPostExecuteDeal(BaseObjectVO result) {
                // Only a null result saves idArr locally through SpecialityInfoShare under the
                // user id. A non-null result whose isResultObj is false shows no message and
                // stores nothing.
                if (result != null) {
                    if (result.isResultObj()) {
                        Toast.makeText(mcontext, R.string.SpecialistActivity_toast_update_success, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
                    int userId = UserInfoShareprefrence.getInstance(mcontext).getUserId();
                    SpecialityInfoShare.getInstance(mcontext).saveSpecialityInfo(userId, idArr);
                }
                specialistAdapter.notifyDataSetChanged();
                // Clears the dirty flag once the request completes, whatever its outcome.
                leftButton.setTag(false);
            }

            @Override
            public void onFinishedExecute() {
            }
        });

        return sat;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With unsaved changes this tries to save, then closes unless the info dialog was shown.
        // Returning false keeps the key from reaching the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {    //返回键的code是4
            if (leftButton.getTag().equals(true)) {
                // Reset first, so only a dialog shown by this save attempt keeps the activity
                // open.
                infoDialogShown = false;
                saveCurrentModify();
                if (infoDialogShown) {
                    return false;
                }
            }
            FinishActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Saves only when both online and logged in. Otherwise there is a toast or nothing, and
     * onKeyDown then closes, dropping the edits.
     */
    private void saveCurrentModify() {
        if (CheckInternet.getInstance(mcontext).checkInternet()) {
            if(UserInfoShareprefrence.getInstance(mcontext).getLoginState()) {
                getUpdateInfo();
            }
        } else {
            Toast.makeText(mcontext, R.string.no_net_info, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The transition is applied after finish().
     */
    private void FinishActivity() {
        // RESULT_OK is set whether or not anything was saved.
        setResult(RESULT_OK, homeIntent);
        finish();
        UserManageActTransUtilty.LeftPushInTrans(this);
    }

}
