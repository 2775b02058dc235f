/*
 * A button that asks a listener for verification details on each click and, if it gets some,
 * starts a countdown and sends a verification-code request in the background. The countdown, 90 s
 * at 1 s ticks unless setTimeCount supplied another, disables the button and shows the remaining
 * seconds. Finishing or stopTimerCount re-enables the button, and detaching from the window
 * cancels the timer. The request uses the locally stored session key, with the VerificationType
 * choosing the service call. On a null or failed result the countdown stops and a toast, a login
 * dialog or a mobile-activation screen follows.
 */
package com.TeldeRex.widgets.CountDownTimerButton;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.TeldeRex.LoginActivity;
import com.TeldeRex.R;
import com.TeldeRex.RegisterActivity;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.UserInfoDataFromService;

public class CountDownTimerButton extends Button implements View.OnClickListener {
	/**
	 * While this is null, clicks do nothing.
	 */
	private OnTimerCountClickListener onTimerCountListener =null;
	/**
	 * Shared by the task and TimeCount, and created lazily in onPreExecute when setTimeCount was
	 * never called.
	 */
	private TimeCount timeCount = null;
    public CountDownTimerButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    /**
     * 设置倒计时时间
     * @param millisInFuture  总时间
     * @param countDownInterval 间隔时间
     */
    public void setTimeCount(long millisInFuture, long countDownInterval){
    	// Replaces any existing timer without cancelling it, so call this before a countdown is
    	// running.
    	timeCount = new TimeCount(millisInFuture, countDownInterval);
    }
    
    public void stopTimerCount(String showText){
    	this.setText(showText);
    	if(this.timeCount!=null)
    		this.timeCount.cancel();
    	// Text and clickability are restored here because CountDownTimer.cancel does not call
    	// onFinish.
    	this.setClickable(true);
    }
    
    public void stopTimerCount(){
    	stopTimerCount(getContext().getString(R.string.CountDownTimerButton_send_verfication));
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Stops further onTick calls from updating a button that is no longer attached.
    	if(this.timeCount!=null)
    		this.timeCount.cancel();
    }
    
    
    
    /**
     * 此点击事件每次点击都会执行
     */
    @Override
    public void onClick(View v) {
    	if(onTimerCountListener!=null){
    		VerificationInfo verficationInfo = onTimerCountListener.onClick(v);
    		// A null VerificationInfo means no request and no countdown.
    		if(verficationInfo!=null)
    			new SendVerificationAsyncTask(verficationInfo).execute();
    	}
    }
    
    /**
     * Called on every click; its return value decides whether a code is sent.
     */
    public interface OnTimerCountClickListener {
    	public VerificationInfo onClick(View v); 
    }
    
    /**
     * 设置倒计时点击事件的回调
     * @param onTimerCountListener
     */
    public void setOnTimerCountClickListener(OnTimerCountClickListener onTimerCountListener){
    	this.onTimerCountListener = onTimerCountListener;
    }
    
    /**
     * 发送验证码的异步任务
     */
    class SendVerificationAsyncTask extends AsyncTask<String, Integer, BaseObjectVO>{
    	Context mcontext = null;
    	String telphone = null;
    	VerificationInfo.VerificationType type;
    	
    	/**
    	 * Copies context, phone and type out of the VerificationInfo for use on the background
    	 * thread.
    	 */
    	public SendVerificationAsyncTask(VerificationInfo verficationInfo) {
			this.mcontext=verficationInfo.getMcontext();
			this.telphone = verficationInfo.getTelphone();
			this.type = verficationInfo.getType();
		}
    	@Override
    	protected void onPreExecute() {
    		// The countdown starts before the request, so it runs even if the request fails;
    		// onPostExecute stops it in that case.
    		super.onPreExecute();
    		//启动倒计时
    		if(timeCount==null)
    			timeCount = new TimeCount(90*1000, 1000);
    		timeCount.start();
    	}
    	
		@Override
		protected BaseObjectVO doInBackground(String... params) {
			BaseObjectVO baseObject = null;
			String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
			// Without a stored session key no request is made and null is returned, which
			// onPostExecute reports as a network error.
			if (sessionkey!=null){
				UserInfoDataFromService gdfs = UserInfoDataFromService.getInstance(mcontext);
				String returnData = null;
				// Each listed type maps to one service call; a type without a case here leaves
				// returnData null.
				switch (type) {
					case UnRepeatVerification:
						returnData = gdfs.SendVerificationFromService(sessionkey,telphone);
						break;
					case UnRepeatVerificationV2_REG:
						returnData = gdfs.SendVerificationV2ByRegFromService(sessionkey, telphone); 
						break;
					case UnRepeatVerificationV2_FP:
						returnData = gdfs.SendVerificationV2ByFindPwdFromService(sessionkey, telphone);
						break;
					case CommonVerification:
						returnData = gdfs.doSendVerificationFromService(sessionkey,telphone);
						break;
					case FindMobileVerification:
						returnData = gdfs.doSendFindMobileVerificationFromService(sessionkey, telphone);
						break;
				}
				if(returnData!=null){
					baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
				}
			}
			return baseObject;
		}
		
		@Override
		public void onPostExecute(BaseObjectVO result){
			// Null covers a missing session key, a null response and an unlisted type alike. A
			// successful result does nothing further, and the countdown runs on until it finishes.
			if(result == null){
				stopTimerCount();
				Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
			}else if(!result.isResultObj()){
				stopTimerCount();
				// Only the two V2 types read the payload for a response code. For the others, and
				// when userInfo or its response is null, the reason toast below is shown.
				if(type.equals(VerificationInfo.VerificationType.UnRepeatVerificationV2_REG)||
				   type.equals(VerificationInfo.VerificationType.UnRepeatVerificationV2_FP)){
					UserInfoVO userInfo = UserInfoShareprefrence.getInstance(mcontext).JSONToUserInfoVO(result.getObj());
					if(userInfo!=null){
						String response = userInfo.getRespon();
						//1.如果已经需要登录
						if(response!=null){
							// DL opens a dialog offering login with this phone, and SJJH opens the
							// mobile-activation screen.
							if(response.equals("DL")){
								showInfoDialog(mcontext,result.getReason(),telphone);
							}//2.手机本身就已经激活了，然后进入手机激活的页面
							else if(response.equals("SJJH"))
								IntentToUserManageActUtil.IntentToMobileActiveByRegAct(mcontext,telphone);
							// Any non-null response returns here, including codes other than these
							// two, so the reason toast is skipped.
							return;
						}
					}
				}
				//如果是一般原因的服务器返回信息，简单提示
				if(result.getReason()!=null)
					Toast.makeText(mcontext, result.getReason(), Toast.LENGTH_SHORT).show();
			}
		}
    }
    
    /**
     * Drives the button's label and clickability from the countdown; as an inner class it calls
     * the button's setText and setClickable directly.
     */
    class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the send label and lets the user request a new code.
			setText(R.string.CountDownTimerButton_send_verfication);
			setClickable(true);
			if(timeCount!=null)
				timeCount.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled again on each tick so no second request starts while counting.
			setClickable(false);
			// Integer division drops the fraction: 59,400 ms remaining shows the prefix, then 59,
			// then the suffix.
			setText(getContext().getString(R.string.CountDownTimerButton_time_release_pre)+millisUntilFinished / 1000+getContext().getString(R.string.CountDownTimerButton_time_release_suffix));
		}
	}
    
    public void showInfoDialog(final Context context,String message,final String telphone){
    	// The dialog is shown before its title and content are set. Its right button opens
    	// LoginActivity with the phone as the loginAccount extra and closes RegisterActivity by
    	// its simple class name.
    	BaseDialog baseDialog = new BaseDialog(context);
    	baseDialog.show();
		baseDialog.setTitle(R.drawable.common_dialog_login_logo, context.getString(R.string.CountDownTimerButton_dialog_title));
		baseDialog.setContent(message);
		baseDialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
			
			@Override
			public void onButtonClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("loginAccount", telphone);
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
				CloseActivityClass.closeActivityBySimpleName(RegisterActivity.class.getSimpleName());
			}
		});
    }
}
