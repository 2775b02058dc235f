/*
 * Runs after a login broadcast. It starts a task that fetches the user's collected items, closes
 * the three local database helpers so they are reopened on next use, and restarts push so the new
 * user is bound to it. The order shown matters only in that the task is created and started before
 * the helpers are closed.
 */
package com.Drarorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Drarorel.db4o.FavoriteLiteratureDB4oHelper;
import com.Drarorel.db4o.KeyWordDB4oHelper;
import com.Drarorel.db4o.MagazineDB4oHelper;
import com.Drarorel.myliterature.CollectDadaListUtil;
import com.AlvaTor.exception.LogUtil;
import com.welveza.push.MJPushManager;

/** 
 * <p>Description: 当用户登陆后，获取收藏数据</p>
 * 
 */
public class MJLoginBroadcastReceiver extends BroadcastReceiver {
	private static final long serialVersionUID = -4611378264572336170L;

	@Override
	public void onReceive(Context mContext, Intent arg1) {
		// Logs through the app's warning channel each time a login broadcast arrives.
		LogUtil.w(mContext, "MJLoginBroadcastReceiver.onReceive()");
		// 启动获取用户收藏数据的异步任务
		new CollectDadaListUtil.CollectDataAsyncTask(mContext).execute();
		/*
		 * 当用户登陆后，自动关闭db4o对象，当再次打开相应界面时,使其打开数据库时，获取到最新的数据
		 */
		FavoriteLiteratureDB4oHelper.getInstance(mContext).close();
		MagazineDB4oHelper.getInstance(mContext).close();
		KeyWordDB4oHelper.getInstance(mContext).close();
		/*
		 * 当用户登陆或者切换登陆时，都需要把绑定的userId一起绑定到Push中
		 */
		MJPushManager.startPush(mContext);
	}

}
