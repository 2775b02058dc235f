/*
 * Records literature statistics in the DB_NAME database through DAOs. onEvent stores the event
 * code resolved from a string resource, together with the literature id, and also forwards it to
 * MJStaticEventUtility. onInterviewStart inserts a reading record and onInterviewEnd updates the
 * open one, so calls must pair start and end for the same literature id. SQLExceptions from the
 * reading DAO are printed and swallowed.
 */
package com.Drarorel.statistic;

import android.content.Context;

import com.Drarorel.main.Literature;
import com.Drarorel.statistic.DAO.LiteratureEventDAO;
import com.Drarorel.statistic.DAO.LiteratureInterviewDAO;

import java.sql.SQLException;

/**
 * 文献统计：对某篇文献的操作事件与阅读时长记入统计库（DB_NAME），同时交给事件统计。
 */
public class LiteratureStatisticAgent {

	/** 文献统计数据库名 */
	public static final String DB_NAME = "literatureStatistic.db";

	/**
	 * 记录事件：事件代号为字符串资源的文字，relation 为事件关系（可为 null）
	 */
	public static void onEvent(Context context, int eventResId, Literature literature, String relation) {
		String eventCode = context.getString(eventResId);
		String literatureId = literature == null ? null : literature.getItemID();
		LiteratureEventDAO.getInstance().insertEvent(context, DB_NAME, eventCode, literatureId, relation);
		// A null relation is stored as null by the DAO but sent as an empty string to the event
		// utility.
		MJStaticEventUtility.onEvent(context, eventCode, relation == null ? "" : relation);
	}

	/** 打开文献：开始一条阅读记录 */
	public static void onInterviewStart(Context context, String literatureId, int userId) {
		try {
			LiteratureInterviewDAO.getInstance().insertInterview(context, DB_NAME, literatureId, userId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 离开文献：结束这篇文献未结束的阅读记录 */
	public static void onInterviewEnd(Context context, String literatureId, int userId) {
		try {
			LiteratureInterviewDAO.getInstance().UpdateInterview(context, DB_NAME, literatureId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
