/*
 * Builds, but does not start, a background task that asks the server whether a newer app version
 * exists. The background step needs a stored session key, sends the installed version code and
 * name, and parses the reply. The result step then either reports through the registered
 * GetAppUpdateInfoInterface or lets UpdateManager run its own update check. The callback must be
 * set before the task finishes, because it is only read at that point.
 */
package com.Drarorel.more.UserCenter;

import android.content.Context;
import android.widget.Toast;

import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.UpdateApk.AppInfoUtil;
import com.AlvaTor.UpdateApk.UpdateManager;
import com.AlvaTor.UpdateApk.VersionInfo;
import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * 软件更新工具
 */
public class UpdateSoftUtil {

	/** 获取更新信息返回接口 */
	public GetAppUpdateInfoInterface getAppUpdateInfo = null;

	/**
	 * 获取版本更新信息
	 * 
	 * @param mcontext
	 *            上下文信息
	 * @param OnlyShow
	 *            true时只进行更新信息的获取，false时获取后直接做更新操作
	 * @return SelfAsyncTask
	 */
	public SelfAsyncTask GetAppUpdateInfoFromServiceAsyncTask(
			final Context mcontext, final boolean OnlyShow) {

		// The task is returned without being executed, so the caller must start it; the second
		// argument is the inverse of OnlyShow.
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, !OnlyShow);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				BaseObject baseObject = null;
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext)
						.getLocalSessionKey();// 获取用户的SessionKey
				// Without a stored session key no request is sent and null is returned; a null
				// reply from the server also leaves the result null.
				if (sessionkey != null) {
					int versionCode = PhoneInfoUtils.getInstance(mcontext)
							.getVersionCode();
					String versionName = PhoneInfoUtils.getInstance(mcontext)
							.getAppVersionNum();
					String returnData = GetDataFromService.getInstance(mcontext)
							.ApkUpdateServcice(sessionkey, versionCode,
									versionName,
									"medicalJournals_for_android");
					if (returnData != null) {
						baseObject = LiteratureListDataUtil
								.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}

			@Override
			public void onPreExecuteDeal() {
			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObject) {
				if (OnlyShow) {
					// In show-only mode, a failed result, missing JSON or unparsable version info
					// ends silently, with no callback and no toast.
					if (baseObject.isResultObj()) {
						String jsonData = baseObject.getObj();
						if (jsonData != null) {
							AppInfoUtil apputil = new AppInfoUtil();// app信息工具
							VersionInfo ver = apputil.getVersionInfo(jsonData);
							if (ver == null)
								return;
							ver.setDownLoadFileDir(mcontext.getPackageName());
							UpdateManager um = new UpdateManager(mcontext);
							if (getAppUpdateInfo != null) {
								// The callback receives checkUpdateVersion's answer: true when a
								// newer version was found, false otherwise.
								getAppUpdateInfo.afterFindUpdateInfo(um
										.checkUpdateVersion(ver));
							}
						}

					}
				} else {
					// In update mode, a failed result shows the server's reason as a long toast,
					// but only when a reason is present.
					if (!baseObject.isResultObj()) {
						if (baseObject.getReason()!=null)
						Toast.makeText(mcontext, baseObject.getReason(), Toast.LENGTH_LONG)
								.show();
					} else {
						String jsonData = baseObject.getObj();
						AppInfoUtil apputil = new AppInfoUtil();// app信息工具
						VersionInfo ver = apputil.getVersionInfo(jsonData);
						// 检测版本更新
						if(ver!=null)
						{
							UpdateManager um = new UpdateManager(mcontext);
							// In this mode UpdateManager handles the update itself and the
							// registered callback is never called.
							um.checkUpdate(ver);
						}
						
					}
				}
			}

			@Override
			public void AfterFinishTask() {
			}
		});
		return sat;
	}

	/**
	 * 设置版本更新信息回调
	 * 
	 * @param getAppUpdateInfo
	 */
	public void setGetAppUpdateInfoInterface(
			GetAppUpdateInfoInterface getAppUpdateInfo) {

		// Only one listener is kept; a later call replaces the earlier one.
		this.getAppUpdateInfo = getAppUpdateInfo;
	}

	/**
	 * 版本更新结果
	 */
	public interface GetAppUpdateInfoInterface {
		/**
		 * 默认回调方法
		 * 
		 * @param hasUpdate
		 *            true:发现有最新的版本，false:没有发现最新的版本
		 */
		public void afterFindUpdateInfo(boolean hasUpdate);
	}
}
