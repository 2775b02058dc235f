/*
 * Runnable that reads the locally stored session key and passes it, with the feedback text and the
 * fixed tag "literature", to CommonProHttpRequestService. The work runs on whichever thread calls
 * run, so the caller chooses the thread.
 */
package com.Drarorel.more;

import android.content.Context;

import com.AlvaTor.netdata.CommonProHttpRequestService;
import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * @function 发送意见反馈信息
 */
public class FeedBackInfoToServciceAsyncTask  implements Runnable{

	Context mcontext;
	String content;
	
	public FeedBackInfoToServciceAsyncTask(Context mcontext, String content) {
		super();
		this.mcontext = mcontext;
		this.content = content;
	}

	@Override
	public void run() {

		//获取sessionKey
		String sessionKey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
		//发送反馈意见
		new CommonProHttpRequestService(mcontext).FeedBackInfoToServcice(sessionKey,content,"literature");

	}

}
