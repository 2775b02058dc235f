/*
 * Runs the first-launch speciality guide: the user picks medical specialities, and the choice is
 * saved and then uploaded before the app moves on to TabManagerActivity. On each resume, a
 * logged-in user is sent straight to the home screen. Otherwise the category list is loaded once
 * from the bundled asset "allspeciality" on a background task, parsed into rows and handed to
 * SpecialityGuideLayout. Clicks in that layout toggle the checked flags of the items inside these
 * category objects. The submit button later reads those flags back out of list, so the activity
 * and the layout share this data.
 */
package com.Drarorel.more.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.R;
import com.Drarorel.TabManagerActivity;
import com.Drarorel.TransitionUtility;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.Drarorel.netdata.SelfAsyncTask;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.SpecialClass.NewSpecialClassItemVO;
import com.TeldeRex.SpecialClass.NewSpecialClassVO;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SpecialityGuideActivity extends MJAbsBaseActivity {
    private LinearLayout specialityLayout;
    private SpecialityGuideLayout specialityGuideLayout;
    private Context mcontext;
    private Button loginBtn; // 登录按钮
    private Button submitBtn; // 提交专业按钮
    /**
     * Each inner LinkedList is one on-screen row of categories; this same instance is passed to
     * the layout, and submit reads the checked state back from it.
     */
    private List<LinkedList<NewSpecialClassVO>> list = new ArrayList<LinkedList<NewSpecialClassVO>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onStaticCreate(savedInstanceState, this);
        setContentView(R.layout.specialityguide_main);
        CloseActivityClass.activityList.add(this);
        mcontext = this;
        initView();
    }

    private void initView() {
        loginBtn = (Button) findViewById(R.id.speciality_guide_main_login_btn);
        specialityLayout = (LinearLayout) findViewById(R.id.specialityguide_main_speciality_layout);
        specialityGuideLayout = new SpecialityGuideLayout(mcontext);
        // The guide layout is built in code rather than inflated, and is added to the placeholder
        // container at full width and wrapped height.
        specialityLayout.addView(specialityGuideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        submitBtn = (Button) findViewById(R.id.specialityguide_main_button);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // After the login screen returns with the user logged in, onResume sees the login
                // state and forwards to the home screen.
                SessionKeyBuildInfoVO sessionKeyInfo = MJSessionKeyUtility.getInstance(SpecialityGuideActivity.this).getSessionkeyBuildeInfo();
                IntentToUserManageActUtil.IntentToLoginAct(SpecialityGuideActivity.this, sessionKeyInfo);
                TransitionUtility.RightPushInTrans(SpecialityGuideActivity.this);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submitUpdateInfo();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onStaticResume(this, null);
        // Checked on every resume, so returning from the login screen as a logged-in user skips
        // the guide entirely.
        if (UserInfoShareprefrence.getInstance(mcontext).getLoginState()) { // 如果已经登录，直接进入首页
            IntentToTabManagerAct();
        } else {
            // The load runs only while list is empty, so the user's choices survive later resumes;
            // a failed or non-result load leaves it empty and the next resume retries.
            if (list.isEmpty()) {
                GetSpecialistAsyncTask().execute();
            }
        }
    }

    /**
     * 获取用户选中的科室，以字符串的格式表示
     */
    private String getAllSelectedItemData() {
        // Flattens every row and every category into one list of leaf items, so the helper can
        // build the string from their checked flags.
        List<NewSpecialClassItemVO> allItemList = new ArrayList<NewSpecialClassItemVO>();
        for (LinkedList<NewSpecialClassVO> listData : list) {
            for (NewSpecialClassVO specialClass : listData) {
                allItemList.addAll(specialClass.getSpecialties());
            }
        }
        return SpecialityGuideUtil.getAllSelectedItemData(allItemList);
    }

    /**
     * 提交用户选择的科室信息到服务器
     */
    private void submitUpdateInfo() {
        final String specialityInfo = getAllSelectedItemData();
        // An empty string means nothing is checked: the user gets a reminder dialog, nothing is
        // saved and the screen stays.
        if (TextUtils.isEmpty(specialityInfo)) {
            UserManageConstantDialog.showInfoDialog(mcontext, getString(R.string.specialityguideallactivity_0_reminder), getString(R.string.specialityguideallactivity_0_msg));
        } else {
            AppUseStateShareService appUseStateShareService = AppUseStateShareService.getInstance(mcontext);
            // The choice is stored locally before any network step, so it is kept even when
            // offline or when the upload does not finish.
            appUseStateShareService.setSpecialityGuideInfo(specialityInfo);
            // With a connection, the move to the home screen waits for the upload callback;
            // without one, it happens at once.
            if (CheckInternet.getInstance(mcontext).checkInternet()) {
                SpecialityGuideUtil util = new SpecialityGuideUtil();
                util.UpLoadSpecialistAsyncTask(mcontext, specialityInfo, new SpecialityGuideUtil.AfterUploadSpecialistDataCallBack() {
                    @Override
                    public void afterUpLoadDataCallBack() {
                        IntentToTabManagerAct();
                    }
                }).execute();
            } else {
                IntentToTabManagerAct();
            }
        }
    }


    /**
     * 跳转到首页
     */
    private void IntentToTabManagerAct() {
        Intent i = new Intent();
        i.setClass(mcontext, TabManagerActivity.class);
        startActivity(i);
        // Finishing removes the guide from the back stack, so Back on the home screen does not
        // return here.
        this.finish();
    }

    /**
     * 从assets加载所有的科室类别
     */
    private SelfAsyncTask GetSpecialistAsyncTask() {
        SelfAsyncTask sat = SelfAsyncTask.CreateInstance(this, true);
        sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

            @Override
            public void onPreExecuteDeal() {

            }

            @Override
            public BaseObject doInBackgroundDeal(final String... arg0) {
                BaseObject baseObject = null;
                try {
                    // The asset is read as UTF-8 text; any exception is printed and leaves
                    // baseObject null, which the post step reports with a toast.
                    InputStream inputStream = getAssets().open("allspeciality");
                    String specialityData = FileHelper.getInstance().read(inputStream, "UTF-8");
                    if (specialityData != null) {
                        baseObject = LiteratureListDataUtil.getBaseObjectResult(specialityData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return baseObject;
            }

            @Override
            public void onSuccessPostExecuteDeal(final BaseObject baseObj) {
                // A null result shows the network-error toast; a non-null object that is not a
                // result object changes nothing on screen.
                if (baseObj != null) {
                    if (baseObj.isResultObj()) {
                        List<LinkedList<NewSpecialClassVO>> listdata = new ArrayList<LinkedList<NewSpecialClassVO>>();
                        String specialists = baseObj.getObj();
                        listdata = SpecialityGuideUtil.getSpecialityGuideList(specialists);
                        // Clearing and refilling in place keeps the list instance the rest of the
                        // activity reads, instead of swapping in listdata.
                        list.clear();
                        list.addAll(listdata);
                        specialityGuideLayout.initData(list);
                    }
                } else {
                    Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void AfterFinishTask() {

            }
        });
        return sat;
    }

    @Override
    protected void onPause() {
        super.onStaticPause(this, null);
    }

    @Override
    protected void onFinishResult() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回按键
            return false;
        }
        // Only non-back keys reach the base handler; the back key returns before super is called.
        return super.onKeyDown(keyCode, event);
    }

}
