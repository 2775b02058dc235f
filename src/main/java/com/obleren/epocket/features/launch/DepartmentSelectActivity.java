/*
 * Lets a user who has not chosen yet pick a department of interest before entering the main
 * screen. The department list is parsed from a raw JSON resource off the main thread and kept in
 * departmentList. It is rendered as one expandable DepartmentSelectView per top-level department,
 * each holding its direct children. Tapping a group collapses the others, toggles that group and
 * scrolls it into view. Choosing a department stores it under KEY_INTERESTING_DEPARTMENT, the key
 * the launch screen checks, then opens MainTabActivity and closes this screen.
 */
package com.obleren.epocket.features.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.io.IOUtils;
import com.obleren.epocket.widget.DepartmentSelectView;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 选择科室
 */
public class DepartmentSelectActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, DepartmentSelectActivity.class);
    }

    @Bind(R.id.panel_department_list)
    LinearLayout panelDepartment;
    @Bind(R.id.panel_scrollView)
    ScrollView panelScrollView;

    /**
     * Full flat list read from the raw resource. It must be set before addDepartmentView runs,
     * because the child lookup scans it.
     */
    private List<DepartmentBean> departmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_select);
        ButterKnife.bind(this);
        initDepartmentList();
    }

    /**
     * 初始化科室列表
     */
    private void initDepartmentList() {
        Observable.just(R.raw.department)
                .map(new Func1<Integer, List<DepartmentBean>>() {
                    @Override
                    public List<DepartmentBean> call(Integer integer) {
                        return getDepartmentListFromRaw(integer);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<DepartmentBean>>() {
                    @Override
                    public void onNext(List<DepartmentBean> departmentList) {
                        super.onNext(departmentList);

                        // Stored first because addDepartmentView reads departmentList to find each
                        // group's children.
                        DepartmentSelectActivity.this.departmentList = departmentList;
                        if (!ListUtils.isEmpty(departmentList)) {
                            // Clears any earlier rows so that a repeat delivery doesn't duplicate
                            // the groups.
                            panelDepartment.removeAllViews();
                            for (DepartmentBean d : departmentList) {
                                // pid 0 marks a top-level department; every other entry can only
                                // appear as a child.
                                if (d.getPid() == 0) {
                                    addDepartmentView(d);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 添加科室选项
     */
    private void addDepartmentView(DepartmentBean departmentBean) {
        DepartmentSelectView view = new DepartmentSelectView(this);
        view.setParentDepartment(departmentBean);
        List<DepartmentBean> childList = new ArrayList<>();
        for (DepartmentBean child : departmentList) {
            // Children are matched by a pid equal to this group's id. For example, a group with id
            // 5 collects every entry with pid 5. Entries whose pid is neither 0 nor a top-level id
            // appear in no group.
            if (child.getPid() == departmentBean.getId()) {
                childList.add(child);
            }
        }
        view.setChildDepartmentList(childList);
        view.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                // Collapses every other group before toggling this one.
                hideAllChildDepartment(view);
                view.toggleChildItemList();
                // Posted so the scroll runs after the toggle has been handled. The group's top is
                // relative to panelDepartment, so the panel's own top is added to reach the offset
                // inside the scrolled content.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        panelScrollView.smoothScrollTo(0, view.getTop() + panelDepartment.getTop());
                    }
                });
            }
        });
        view.setOnDepartmentSelectedListener(new DepartmentSelectView.OnDepartmentSelectedListener() {
            @Override
            public void onSelected(DepartmentBean department) {
                // Saves the chosen department under the key LaunchActivity checks, so later
                // launches skip this screen. finish keeps back navigation from returning here.
                EPocketStorage.getInstance().setObjectForKey("KEY_INTERESTING_DEPARTMENT", department);
                MainTabActivity.go(DepartmentSelectActivity.this);
                finish();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Rows fill the panel width with a 12dp gap below, converted to pixels for this screen.
        params.bottomMargin = ScreenUtil.dip2px(this, 12);
        panelDepartment.addView(view, params);
    }

    /**
     * 隐藏所有子科室列表
     * except, the group being toggled, is left as it is.
     */
    private void hideAllChildDepartment(View except) {
        for (int i = 0; i < panelDepartment.getChildCount(); i++) {
            View v = panelDepartment.getChildAt(i);
            if (v instanceof DepartmentSelectView && v != except) {
                DepartmentSelectView departmentView = (DepartmentSelectView) v;
                departmentView.hideChildItemList();
            }
        }
    }

    /**
     * 从raw中读取科室数据
     */
    private List<DepartmentBean> getDepartmentListFromRaw(int department) {
        List<DepartmentBean> list;
        InputStream inputStream = getResources().openRawResource(R.raw.department);
        // The stream is closed in finally whether or not Gson succeeds, and a parse error
        // propagates out of the map into the Observable's error path. The generic list type needs
        // a TypeToken because List<DepartmentBean>.class cannot be written.
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            Gson gson = new Gson();
            list = gson.fromJson(inputStreamReader, new TypeToken<List<DepartmentBean>>() {
            }.getType());
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return list;
    }

}
