/*
 * Builds and posts a status-bar notification from a NotificationInfoVO passed in a Bundle. The
 * message type chooses which activity a tap opens, and each type logs two statistic events. Static
 * helpers compute today's push window from two time-of-day string resources and test whether the
 * current time falls inside it. NotificationService calls IsAllowPushMessage before fetching and
 * then showNotification with the result.
 */
package com.Drarorel.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Drarorel.MJUtils;
import com.Drarorel.R;
import com.Drarorel.TabManagerActivity;
import com.Drarorel.detail.DetailActivity;
import com.Drarorel.main.Literature;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.Brower.URLBrowerActivity;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageNotification {	

	private static MessageNotification mInstance = null;
	
	
	public MessageNotification() {
	}
	
	/**
	 * Synchronized lazy creation, so concurrent first calls get the same instance.
	 */
	public static synchronized MessageNotification getInstance() {
		if (mInstance == null) {
			mInstance = new MessageNotification();
		}
		
		return mInstance;
	}
	
	
	
	/**
	 * 显示相关的信息
	 * @param mcontext
	 * @param nm
	 * @param bundle
	 */
	public void showNotification(Context mcontext,NotificationManager nm,	Bundle bundle){
		
		PendingIntent pt = null;
		// The bundle must hold this key; if it is missing, notificationInfo is null and the next
		// line throws NullPointerException.
		NotificationInfoVO notificationInfo = (NotificationInfoVO)bundle.getSerializable("NotificationInfoVOBundle");
		Notification notification = new Notification(R.drawable.icon, notificationInfo.getMsgtitle(), System.currentTimeMillis());
		// The notification is removed once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// This replaces the icon given to the constructor just above.
		notification.icon = R.drawable.noticifation_icon;
    	notification.defaults = Notification.DEFAULT_ALL;
		
		// 点击notification后的事件处理
		if(notificationInfo.getMsgtype() == NotificationInfoVO.NOTIFICATION_TYPE_LITERATURE){ //文献
			Intent intent = new Intent(mcontext,DetailActivity.class);
			Literature literature  = new Literature();
	    	Gson gson = new Gson(); 
	    	try {
	    		// If parsing throws, the blank Literature created above is passed on instead.
	    		literature  = gson.fromJson(notificationInfo.getItem(), Literature.class);
	    		
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}

			intent.putExtra("mainBundle", literature);
			intent.putExtra("intentSource", "NatificationInfo");
			intent.setClass(mcontext, DetailActivity.class);
			MJStaticEventUtility.onEvent(mcontext,R.string.messagenotification_0_document_push, R.string.messagenotification_0_document_push_receive);
			MJStaticEventUtility.onEvent(mcontext,R.string.messagenotification_0_document_push_receive_time, MJUtils.getHourByFormat());
			// With request code 0, an existing matching PendingIntent is reused; FLAG_UPDATE_CURRENT
			// replaces its old extras with the new ones.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pt = PendingIntent.getActivity(mcontext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}else if(notificationInfo.getMsgtype() == NotificationInfoVO.NOTIFICATION_TYPE_SYSTEM){ //系统
			Intent intent = new Intent(mcontext,URLBrowerActivity.class);
			intent.putExtra("param_title", notificationInfo.getMsgtitle());
			// A null msgparam throws NullPointerException here, so a system message needs a URL.
			intent.putExtra("url", notificationInfo.getMsgparam().trim());
			intent.putExtra("intentSource", "NatificationInfo");
			MJStaticEventUtility.onEvent(mcontext,R.string.messagenotification_0_system_push, R.string.messagenotification_0_system_push_receive);
			MJStaticEventUtility.onEvent(mcontext,R.string.messagenotification_0_system_push_receive_time, MJUtils.getHourByFormat());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Flag 0 keeps the extras of an existing matching PendingIntent instead of replacing
			// them, unlike FLAG_UPDATE_CURRENT in the other branches.
			pt = PendingIntent.getActivity(mcontext, 0, intent, 0);
		}else if(notificationInfo.getMsgtype() == NotificationInfoVO.NOTIFICATION_TYPE_PACKAGE){
			Intent intent = new Intent();
			intent.setClass(mcontext, TabManagerActivity.class);
			intent.putExtra("page_item", "PACKAGE");
			intent.putExtra("intentSource", "NatificationInfo");
			MJStaticEventUtility.onEvent(mcontext,R.string.messagenotification_0_document1_push, R.string.messagenotification_0_document1_push_receive);
			MJStaticEventUtility.onEvent(mcontext,R.string.messagenotification_0_document1_push_receive_time, MJUtils.getHourByFormat());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pt = PendingIntent.getActivity(mcontext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}else if(notificationInfo.getMsgtype() == NotificationInfoVO.NOTIFICATION_TYPE_MAGAZINE){
			Intent intent = new Intent();
			intent.setClass(mcontext, TabManagerActivity.class);
			intent.putExtra("page_item", "MAGAZINE");
			intent.putExtra("intentSource", "NatificationInfo");
			MJStaticEventUtility.onEvent(mcontext,R.string.messagenotification_0_periodical_push, R.string.messagenotification_0_periodical_push_receive);
			MJStaticEventUtility.onEvent(mcontext,R.string.messagenotification_0_periodical_push_receive_time, MJUtils.getHourByFormat());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pt = PendingIntent.getActivity(mcontext, 0, intent, 0);
		}
		// If msgtype matches none of the four types, pt stays null and the notification is posted
		// with no tap action.
		notification.setLatestEventInfo(mcontext,
				notificationInfo.getMsgtitle(),
				notificationInfo.getMsgcontent(), pt);
		// The same fixed id is used every time, so each new notification replaces the one shown
		// before.
		nm.notify(HandlerUtil.notification_id, notification);
		
	}
	

	
	/**
	 * 获取推送时间的起始时刻
	 * 
	 * @param ctx
	 * @return Date()
	 */
	public static Date getTaskStartTime(Context ctx) {
		
		String timeStr;
		// The trailing space joins the date to a resource time such as "08:00:00" to form
		// "yyyy-MM-dd HH:mm:ss".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
		
		Date date = new Date();
		
		timeStr = ctx.getString(R.string.push_start_time);
		
		// Example: a resource value of "08:00:00" yields today at 08:00:00 in the device time
		// zone.
		timeStr = sdf.format(date) + timeStr;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	/**
	 * 获取推送结束时刻的时间点
	 * 
	 * @param ctx
	 * @return
	 */
	public static Date getTaskEndTime(Context ctx) {
		
		String timeStr;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
		
		Date date = new Date();
		
		timeStr = ctx.getString(R.string.push_end_time);
		// Built the same way as the start time, from push_end_time.
		timeStr = sdf.format(date) + timeStr;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	/**
	 * 检查系统时间是否允许推送消息
	 * @param context
	 * @return
	 */
	public static boolean IsAllowPushMessage(Context context) {
		
		long startDate = getTaskStartTime(context).getTime();
		long endDate = getTaskEndTime(context).getTime();
		long currentTime = System.currentTimeMillis();
		// Both bounds are exclusive: with a window of 08:00 to 22:00, exactly 22:00 is refused. A
		// window whose end is earlier in the day than its start never allows pushes.
		if ((currentTime - startDate) > 0 && (currentTime - endDate) < 0) {
			return true;
		}
		
		return false;
		
		
	}
}
