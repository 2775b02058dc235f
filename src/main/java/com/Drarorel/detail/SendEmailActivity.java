/*
 * Sends the PDF of one literature item to an email address the user enters. The screen is built
 * inside the base activity's mainlayout. On each resume the email field is filled from the stored
 * user email, and it suggests addresses from a cursor adapter. Pressing send validates the
 * address, reads the "itemUID" extra from the launching intent, checks connectivity and runs a
 * SelfAsyncTask that posts the request with the local session key; a confirmation dialog follows.
 * The back key and the title-bar back button both end the screen through onFinishResult.
 */
package com.Drarorel.detail;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.Drarorel.ConstantDialog;
import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.R;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.PatternUtil;
import com.TeldeRex.Util.SpinnerListCursorAdpter;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.Util.UserManagerUtil;

///发送当前文献Pdf
public class SendEmailActivity extends MJAbsBaseActivity implements View.OnClickListener{

	private Context mcontext = null;
	private Button btnSend;
	private AutoCompleteTextView txtEmail;
	private Intent intent = null;
	private TextView tv_refer;
	private String _email;
	private SQLiteDatabase database = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState,this);
		CloseActivityClass.activityList.add(this);
		// Must be assigned before initView, which inflates views and builds the adapter from it.
		mcontext = this;
		initView();
	}

	private void initView()
	{
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.sendemail_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.usermanager_bg);
		top_textview.setText(getString(R.string.sendemailactivity_0_send_all));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		tv_refer = (TextView)findViewById(R.id.sendemail_main_tv_refer);
		SpannableString stylesb = new SpannableString(getString(R.string.sendemailactivity_0_text));
		// Bold-italic and underline cover characters 25 to 28 of the resource text, since the end
		// index is exclusive. The text must have at least 29 characters or setSpan throws.
		stylesb.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 25, 29,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stylesb.setSpan(new UnderlineSpan(), 25, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_refer.setText(stylesb);
		txtEmail = (AutoCompleteTextView)findViewById(R.id.sendemail_main_txt_name);
		SpinnerListCursorAdpter adpter = UserManagerUtil.getInstance().getCursorAdpter(mcontext, 0);
		// With a threshold of 1, suggestions appear after the first typed character.
		txtEmail.setThreshold(1);
		txtEmail.setAdapter(adpter);
		btnSend = (Button)findViewById(R.id.sendemail_main_login_btn);
		btnSend.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onStaticResume(this);
		// Runs on every resume, so text typed before a pause is replaced by the stored email.
		txtEmail.setText(UserInfoShareprefrence.getInstance(mcontext).getEmail());
	}
	public void onClick(View v) {
		// Both buttons share this listener, so the clicked view is matched against each field.
		if(leftButton.equals(v))
		{
			MJStaticEventUtility.onEvent(mcontext, getString(R.string.sendemailactivity_0_module), getString(R.string.sendemailactivity_0_back));
			onFinishResult();
		}
		else if(btnSend.equals(v))
		{
			MJStaticEventUtility.onEvent(mcontext, getString(R.string.sendemailactivity_0_module), getString(R.string.sendemailactivity_0_send));
			_email =txtEmail.getText().toString();
			// The empty check comes first so that a blank field gets its own message rather than
			// the format error.
			if(TextUtils.isEmpty(_email))
			{
				showAlert(mcontext,getString(R.string.reminder),getString(R.string.email_empty_info));
			}
			else if(!(PatternUtil.getInstance().checkEmail(_email)))
			{
				showAlert(mcontext,getString(R.string.reminder),getString(R.string.email_refer_info));
			}
			else
			{
				intent=getIntent();
				// Null when the launching intent lacks the extra; it is passed on unchanged.
				String itemUID=intent.getStringExtra("itemUID");
				// The argument order matters because the background step reads the email at index
				// 0 and the item id at index 1. Without a connection only netDialog is shown and
				// nothing is sent.
				if(CheckInternet.getInstance(mcontext).checkInternet())
					SendEmailAsyncTask().execute(_email,itemUID);
				else
					CheckInternet.getInstance(mcontext).netDialog(mcontext);
			}
		}
		
	}
	private void showAlert(Context mcontext,String title,String content)
	{
		ConstantDialog.showInfoDialog(mcontext,title ,content);
	}
	
	
	private SelfAsyncTask SendEmailAsyncTask() {
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				BaseObject baseObject = null;
				// Without a stored session key no request is made and null is returned, as also
				// happens when the service returns no data.
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if(sessionkey!=null)
				{
					String reciverEmail = params[0];
					String itemUID=params[1];
					String returnData=GetDataFromService.getInstance(mcontext).
					                  RecoursePDFFromService(sessionkey, null, reciverEmail,itemUID);
					if(returnData!=null)
					{
						baseObject=LiteratureListDataUtil.getBaseObjectResult(returnData);
					}
					
				}
				return baseObject;
			}
			
			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				// The parsed result is not inspected; reaching this callback alone shows the
				// confirmation dialog.
				new ConstantDialog().showEmailSendDialog(mcontext);
			}
			
			@Override
			public void onPreExecuteDeal() {
			}
			@Override
			public void AfterFinishTask() {
				
			}
		});
		return sat;
	}
	//返回键监听
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true consumes the back key, so onFinishResult replaces the default back
    	// handling; other keys go to the superclass.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		onFinishResult();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		if(database!=null)
		{
			database.close();
		}
    }
    
    @Override
	///#static检测时状态处理
    protected void onPause() {
    	super.onStaticPause(this);
    }
    @Override
	protected void onFinishResult() {
		  finish();
	}
}
