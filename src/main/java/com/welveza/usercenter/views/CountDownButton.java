/*
 * Sends an SMS verification code and then locks itself for 90 seconds. A click checks
 * connectivity, reads the phone number from CallBack, disables the view, starts the countdown and
 * fires the captcha request with the current type. The timer relabels the view each second and
 * re-enables it when it finishes. A failed request shows a message and calls stopCountDown, and
 * detaching unsubscribes the request and stops the timer; without a CallBack, clicks do nothing.
 */
package com.welveza.usercenter.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welveza.usercenter.R;
import com.welveza.usercenter.models.captcha.CaptchaType;
import com.welveza.usercenter.network.UserCenterHttpClient;
import com.welveza.usercenter.utils.NetworkUtil;
import com.welveza.usercenter.utils.StringUtil;
import com.welveza.usercenter.utils.operators.UserCenterHttpResponseWithoutDataOperator;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CountDownButton extends TextView {
    private static final String TAG = CountDownButton.class.getSimpleName();

    public static final String VERIFICATION_FOR_FIND_PASSWORD = "fp";
    public static final String VERIFICATION_FOR_REGISTER = "reg";
    public static final String VERIFICATION_FOR_WITH_DRAW = "wd";

    private Context context;
    private Subscription subscription;
    private String type;
    private CallBack callBack;

    /**
     * Runs 90000 ms in 1000 ms steps; the label shows whole seconds by integer division, so 45300
     * ms left shows 45s.
     */
    CountDownTimer countDownTimer = new CountDownTimer(90000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            setText(millisUntilFinished / 1000 + "s后重新发送");
            setEnabled(false);
        }

        @Override
        public void onFinish() {
            setText(context.getString(R.string.user_center_get_verification_code));
            setEnabled(true);
        }
    };

    /**
     * Asked for the number on each click, so it can return the value current at tap time.
     */
    public interface CallBack {
        String getTelephone();
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownButton(Context context) {
        super(context);
        init(context);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing keeps a late result or error from reaching the handlers, whose dialogs and
        // stopCountDown would act on a view no longer in a window.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        stopCountDown();
    }

    private void init(Context context) {
        this.context = context;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network, shows the dialog and returns before disabling, so the button
                // stays usable.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    new UserCenterDialog().showNoNetWorkDialog(context);
                    return;
                }

                if (callBack != null) {
                    String telephone =callBack.getTelephone();
                    if (!StringUtil.isEmpty(telephone)) {
                        // Disabling before the request stops a second tap from sending another
                        // code; an empty number leaves everything unchanged.
                        CountDownButton.this.setEnabled(false);
                        countDownTimer.start();
                        doRequestCaptcha(telephone);
                    }
                }
            }
        });
    }

    private void doRequestCaptcha(String telephone) {
        // The lifted operator turns the server reply into a Boolean or an error; the request runs
        // on io and results arrive on the main thread. The success value is ignored, so the
        // countdown simply continues.
        subscription = UserCenterHttpClient.getUserAccountServiceInstance(context)
                .getCaptcha(type, CaptchaType.SMS.toString(), telephone)
                .lift(new UserCenterHttpResponseWithoutDataOperator())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isSuccess) {
                    }
                }, new ExceptionHandler());
    }

    /**
     * 停止倒计时，还原到初始状态
     */
    public void stopCountDown() {
        countDownTimer.cancel();
        CountDownButton.this.setEnabled(true);
        setText(context.getString(R.string.user_center_get_verification_code));
    }

    private class ExceptionHandler implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            // An IllegalArgumentException's message is shown in a warning dialog, and any other
            // error gets a generic network toast; both paths reset the button so the user can
            // retry at once.
            if (throwable instanceof IllegalArgumentException) {
                new UserCenterDialog().showWarningDialog(context, throwable.getMessage());
            } else {
                Toast.makeText(context, context.getString(R.string.user_center_network_error_warning), Toast.LENGTH_SHORT).show();
            }

            stopCountDown();
        }
    }
}
