/*
 * Exports every reading record of the literature statistics database as a Gson JSON array inside a
 * StatisticExtandVO whose param names that database. The caller later uses that name to clear the
 * tables. Clearing runs on a new thread and empties both the reading table and the event table of
 * the named database.
 */
package com.Drarorel.statistic;

import android.content.Context;

import com.Drarorel.statistic.DAO.LiteratureInterviewDAO;
import com.Drarorel.statistic.DAO.StatisticDatabaseHelper;
import com.Drarorel.statistic.VO.LiteratureEventVO;
import com.Drarorel.statistic.VO.LiteratureInterviewVO;
import com.DrarorelStatistic.VO.StatisticExtandVO;
import com.google.gson.Gson;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 把文献统计库中的阅读记录交给统计模块上报，上报完成后清空统计库。
 */
public class LiteratureStatisticService {

	/**
	 * 阅读记录的 JSON（数组）；param 回填为统计库名，供上报完成后清空。没有记录时返回 null。
	 */
	public StatisticExtandVO getLiteratureStatisticJsonData(Context context, String param) {
		try {
			List<LiteratureInterviewVO> list = LiteratureInterviewDAO.getInstance()
					.getAllInterviewRecordList(context, LiteratureStatisticAgent.DB_NAME);
			if (list == null || list.isEmpty()) {
				// An empty or missing list gives null, so callers must treat null as "nothing to
				// upload".
				return null;
			}
			StatisticExtandVO vo = new StatisticExtandVO();
			vo.setParam(LiteratureStatisticAgent.DB_NAME);
			// Gson writes each record with its field names id, literatureId, userId, startTime,
			// endTime and stateTime.
			vo.setJsonData(new Gson().toJson(list));
			return vo;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 在后台线程中清空统计库 dbName 的记录
	 */
	public void AsyncDeleteStatisticFile(final Context context, final String dbName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StatisticDatabaseHelper helper = StatisticDatabaseHelper.getInstance(context, dbName);
					// The two tables are cleared in order, so an exception on the first one leaves
					// the second untouched.
					TableUtils.clearTable(helper.getConnectionSource(), LiteratureInterviewVO.class);
					TableUtils.clearTable(helper.getConnectionSource(), LiteratureEventVO.class);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
