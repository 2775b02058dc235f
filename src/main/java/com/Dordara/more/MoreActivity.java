/*
 * Shows the More menu, with onBtnClick dispatching on the clicked view's id. The blog item opens
 * its page directly. Every other item first checks connectivity and shows the no-network dialog
 * when offline. Otherwise it logs a statistics event and opens either this app's store listing or
 * a page in the in-app browser. Back finishes the screen with RESULT_OK and the launching intent
 * as result data.
 */
package com.Dordara.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.LoadSysSoft;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;
import com.obleren.epocket.base.EPocketBaseActivity;

public class MoreActivity extends EPocketBaseActivity {
	private Intent homeIntent;
	private Context mcontext;

	public MoreActivity() {
		homeIntent = this.getIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		// Replaces the value read in the constructor; FinishActivity returns this intent as the
		// result data.
		homeIntent = getIntent();
		setContentView(R.layout.more_new_main);
		setMyTitle(getString(R.string.more));
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.more_main_btn_valute:
			if (!CheckInternet.getInstance(mcontext).checkInternet()) {
				CheckInternet.netDialog(mcontext);
			} else {
				EpStatisticsUtility.onEvent(mcontext, "更多界面", "给好评");
				// Opens the store entry for this app's own package name.
				new LoadSysSoft().OpenMarketApp(mcontext, getPackageName());
			}
			break;
		case R.id.more_main_btn_blog:
			// No connectivity check or statistics event here, and the browser gets a null title.
			IntentUtil.goAppBrower(this, null, "https://blog.medapp.example/mobile");
			break;
		case R.id.more_main_btn_link:
			// 联系我们
			if (!CheckInternet.getInstance(mcontext).checkInternet()) {
				CheckInternet.netDialog(mcontext);
			} else {
				EpStatisticsUtility.onEvent(mcontext, "更多界面", "联系客服");
				IntentUtil.goAppBrower(this, "联系客服",
						"http://wireless.medapp.example/static/public/contact.html?");
			}
			break;
		case R.id.more_main_btn_service:
			if (!CheckInternet.getInstance(mcontext).checkInternet()) {
				CheckInternet.netDialog(mcontext);
			} else {
				EpStatisticsUtility.onEvent(mcontext, "更多界面", "服务条款");
				IntentUtil.goAppBrower(this, "服务条款",
						"http://www.medapp.example/cn/policies/terms.html?");
			}
			break;
		case R.id.more_main_btn_about:
			if (!CheckInternet.getInstance(mcontext).checkInternet()) {
				CheckInternet.netDialog(mcontext);
			} else {
				EpStatisticsUtility.onEvent(mcontext, "更多界面", "关于示例公司");
				IntentUtil.goAppBrower(this, "关于示例公司",
						"http://wireless.medapp.example/static/public/ad/aboutUs.html?");
			}
			break;
		}
	}

	private void FinishActivity() {
		// setResult comes before finish so that the caller receives RESULT_OK.
		setResult(Activity.RESULT_OK, homeIntent);
		finish();
		TransitionUtility.LeftPushInTrans(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断是否是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}
}
