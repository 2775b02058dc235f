/*
 * Reads the channel number and the stored session key, and stops with false if either is null.
 * Otherwise it sends them through UserInfoDataFromService in the background and parses the reply
 * with ReturnDataUtil. Only a reply whose resultObj is true makes onPostExecute set the sent flag
 * in AppUseStateShareService. A missing input, a null reply or a failed reply leaves the flag
 * unset.
 */
package com.Drarorel.statistic;

import android.content.Context;
import android.os.AsyncTask;

import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.TeldeRex.Static.ChannelStaticAfterRegisterAsyncTask;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;

/**
 * 应用启动时把安装渠道号报给用户服务一次；服务器确认后记下已发送，以后不再发送
 */
public class ChannelStaticOnAppOpenAsyncTask extends AsyncTask<String, Integer, Boolean> {

	private Context mcontext;

	public ChannelStaticOnAppOpenAsyncTask(Context context) {
		// Keeping the application context means the task holds no reference to an activity while
		// it runs.
		this.mcontext = context.getApplicationContext();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String channelNo = ChannelStaticAfterRegisterAsyncTask.getChannelNo(mcontext);
		String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
		if (channelNo == null || sessionkey == null) {
			return false;
		}
		String returnData = UserInfoDataFromService.getInstance(mcontext).StatisticChannelOnAppOpenToService(sessionkey, channelNo);
		if (returnData == null) {
			return false;
		}
		BaseObjectVO result = ReturnDataUtil.getBaseObjectResult(returnData);
		return result != null && result.isResultObj();
	}

	@Override
	protected void onPostExecute(Boolean success) {
		// The Boolean is checked for null before it is unboxed.
		if (success != null && success) {
			AppUseStateShareService.getInstance(mcontext).SetChannelStaticSendState(true);
		}
	}
}
