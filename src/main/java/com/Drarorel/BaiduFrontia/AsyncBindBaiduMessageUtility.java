/*
 * Sends this device's push binding to the app's server off the main thread. Each overload starts a
 * new Thread that reads the locally stored session key and, only when it is non-null, passes a
 * push user id and channel id to GetDataFromService.BindBaiduUserID. One overload takes the ids
 * from a BaiduPushResponseVO's response parameters, and the other takes them directly. Calls
 * return at once and give the caller no result.
 */
package com.Drarorel.BaiduFrontia;

import android.content.Context;

import com.Drarorel.netdata.GetDataFromService;
import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * <p>
 * Title: AsyncBindBaiduMessageUtility.java
 * </p>
 * <p>
 * Description: 在后台线程中将百度推送绑定信息提交到服务器
 * </p>
 */
public class AsyncBindBaiduMessageUtility {

    /**
     * Context kept for the object's lifetime and used on the worker thread to reach shared
     * preferences and the network helper.
     */
    private Context mcontext;

    public AsyncBindBaiduMessageUtility(Context context) {
        super();
        mcontext = context;
    }

    /**
     * <p>Discription:[使用baiduPushResponse中的user_id,channel_id与服务器session一起进行百度绑定]</p>
     * @param baiduPushResponse
     * void
     */
    public void AsyncBindBaiduMessageDataTask(final BaiduPushResponseVO baiduPushResponse) {
        // A fresh Thread per call keeps the network request off the caller's thread; nothing
        // joins, cancels or reports back from it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
                // With no stored session key the thread ends without sending anything.
                if (sessionkey != null) {
                    ResponseParamVO responseParam = baiduPushResponse.getResponse_params();
                    // A response whose response_params was never set is skipped rather than
                    // dereferenced.
                    if (responseParam != null) {
                        GetDataFromService.getInstance(mcontext).BindBaiduUserID(sessionkey,
                                responseParam.getUser_id(), responseParam.getChannel_id());
                    }
                }
            }
        }).start();
    }

    /**
     * <p>Discription:[直接使用内容绑定百度]</p>
     * @param appid
     * @param userId
     * @param channelId
     * void
     */
    public void AsyncBindBaiduMessageDataTask(final String appid, final String userId, final String channelId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
                if (sessionkey != null) {
                    GetDataFromService.getInstance(mcontext).BindBaiduUserID(sessionkey, userId, channelId);
                }
            }
        }).start();
    }

}
