/*
 * Shows a full-screen splash for about two seconds and then routes the user. A countdown
 * Observable drives the wait, sets the status text when it is subscribed, and calls initFinished
 * when it completes. A logged-in user, or one who has already stored a department, goes to
 * MainTabActivity; any other user goes to DepartmentSelectActivity. This activity finishes in
 * every case, and onDestroy cancels the countdown if it is still running.
 */
package com.obleren.epocket.features.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.util.Log;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.EPocketStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LaunchActivity extends BaseActivity {


    @Bind(R.id.tv_loading_status)
    TextView tvLoadingStatus;

    private Subscription mCountdownSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ButterKnife.bind(this);

        startInitAppData();
    }

    @Override
    protected boolean isFullScreenEnable() {
        return true;
    }

    private void startInitAppData() {
        mCountdownSubscription = countdown(2).
                doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Runs on the main thread, which calls subscribe from onCreate, before the first
                // tick, so the status text appears as the wait begins.
                tvLoadingStatus.setText(getString(R.string.logoactivity_progress_check_environment));
            }
        }).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                initFinished();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {

            }
        });
    }


    private void appendLog(String log) {
        long current = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
        Date date = new Date(current);
        String time = formatter.format(date);
        Log.e("yxwx", "当前时间：" + time + " ---- " + log + " --->");
    }


    /**
     * 倒计时
     *
     * @param time 倒计时时间（秒）
     * @return 一个秒级Observable
     */
    private Observable<Integer> countdown(int time) {
        // A negative duration is clamped to zero, which still emits one value, 0, before
        // completing.
        if (time < 0) {
            time = 0;
        }

        final int countTime = time;
        // interval fires at once and then every second. The map subtracts the tick from countTime,
        // and take(countTime + 1) stops after zero. For countdown(2), ticks 0, 1 and 2 at 0s, 1s
        // and 2s emit 2, 1 and 0, then the stream completes about two seconds after subscribe.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        return countTime - increaseTime.intValue();
                    }
                })
                .take(countTime + 1);
    }


    /**
     * App启动初始化任务完成
     */
    private void initFinished() {
        // Login is checked first, so a logged-in user reaches the main screen even without a
        // stored department.
        if (UserRepository.getInstance().isLogin()) {
            goMainTabActivity();
        } else {
            // 是否已经选择过科室
            boolean haveSelectDepartment = EPocketStorage.getInstance().getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class) != null;
            // The key read here is the one DepartmentSelectActivity writes on selection; any
            // stored department means the selection step is done.
            if (!haveSelectDepartment) {
                startActivity(DepartmentSelectActivity.getStartIntent(LaunchActivity.this));
                finish();
            } else {
                goMainTabActivity();
            }
        }
    }

    /**
     * 进入主界面
     */
    private void goMainTabActivity() {
        Intent mainTabIntent = new Intent(LaunchActivity.this, MainTabActivity.class);
        // CLEAR_TOP removes any activities above an existing MainTabActivity in the task.
        // Finishing here keeps back navigation from returning to the splash.
        mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainTabIntent);
        finish();
    }


    @Override
    protected void onDestroy() {
        // Stops the countdown if the activity goes away early, so initFinished never starts a
        // screen after destruction.
        if (mCountdownSubscription != null && !mCountdownSubscription.isUnsubscribed()) {
            mCountdownSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //开屏页面按下返回键，直接关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            // Other keys return false without being passed to the superclass.
            return false;
        }
    }
}
