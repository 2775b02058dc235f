/*
 * Tracks reading sessions of a literature item. insertInterview opens a row with the start time,
 * and UpdateInterview closes the one open row for that item with its end time and duration.
 * getAllInterviewRecordList returns every row and shows unclosed sessions as zero length. All
 * three methods go through the shared StatisticDatabaseHelper for the given database name and its
 * cached Dao for LiteratureInterviewVO. They are synchronized on the singleton, so within this DAO
 * an open, a close and a read never run at the same time.
 */
package com.Drarorel.statistic.DAO;

import android.content.Context;

import com.Drarorel.statistic.VO.LiteratureInterviewVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * work: 文献数据库的管理类 
 */
public class LiteratureInterviewDAO {
	// 这个结构用来存储一篇文献的浏览的记录数据
	private LiteratureInterviewDAO() {
		super();
	}

	private static class LiteratureInterviewDAOHolder {
		private static final LiteratureInterviewDAO INSTANCE = new LiteratureInterviewDAO();
	}

	public synchronized static LiteratureInterviewDAO getInstance() {
		return LiteratureInterviewDAOHolder.INSTANCE;
	}

	public synchronized void insertInterview(Context context, String DBName,
			String literatureId, int userId) throws SQLException {
		// A null name or context returns without writing anything.
		if (DBName == null || context == null) {
			return;
		}
		StatisticDatabaseHelper dbOpenHelper = StatisticDatabaseHelper.getInstance(
				context, DBName);
		LiteratureInterviewVO literatureInterview = new LiteratureInterviewVO();
		literatureInterview.setLiteratureId(literatureId);
		literatureInterview.setUserId(userId);
		// Only startTime is set here. UpdateInterview finds this row only while endTime and
		// stateTime are both stored as 0.
		literatureInterview.setStartTime(System.currentTimeMillis());
		Dao<LiteratureInterviewVO, String> literatureInterviewDao = dbOpenHelper
				.getLiteratureInterviewDAO();
		literatureInterviewDao.create(literatureInterview);
	}

	public synchronized void UpdateInterview(Context context, String DBName,
			String literatureId) throws SQLException {
		if (DBName == null || context == null) {
			return;
		}
		StatisticDatabaseHelper dbOpenHelper = StatisticDatabaseHelper
				.getInstance(context, DBName);
		Dao<LiteratureInterviewVO, String> literatureInterviewDao = dbOpenHelper
				.getLiteratureInterviewDAO();
		QueryBuilder<LiteratureInterviewVO, String> queryBuilder = literatureInterviewDao
				.queryBuilder();
		// The open session is the row for this literature id whose endTime and stateTime are both
		// still 0. These column names are plain strings and must match the VO's column names.
		queryBuilder
				.where()
				.eq("literatureId", literatureId)
				.and()
				.eq("endTime", 0)
				.and()
				.eq("stateTime", 0);
		PreparedQuery<LiteratureInterviewVO> preparedQuery = queryBuilder
				.prepare();
		List<LiteratureInterviewVO> queryList = literatureInterviewDao
				.query(preparedQuery);
		// The row is updated only when exactly one open row exists. If there is no open row, or
		// two or more from repeated inserts without a close, the table is left unchanged.
		if (queryList.isEmpty()) {
			return;
		} else if (queryList.size() != 1) {
			return;
		} else {
			LiteratureInterviewVO literatureInterview = queryList.get(0);
			UpdateBuilder<LiteratureInterviewVO, String> updateBuilder = literatureInterviewDao
					.updateBuilder();
			// The update targets that row by id, so other rows for the same literature are
			// untouched.
			updateBuilder.where()
					.eq("id", literatureInterview.getId());
			long currentTime = System.currentTimeMillis();
			long startTime = literatureInterview.getStartTime();
			// The duration is in milliseconds. A session started at 10000 and closed at 25000 gets
			// endTime 25000 and stateTime 15000.
			long stateTime = currentTime - startTime;
			updateBuilder.updateColumnValue("endTime",
					currentTime);
			updateBuilder.updateColumnValue("stateTime",
					stateTime);
			PreparedUpdate<LiteratureInterviewVO> preparedUpdate = updateBuilder
					.prepare();
			literatureInterviewDao.update(preparedUpdate);
		}
	}

	public synchronized List<LiteratureInterviewVO> getAllInterviewRecordList(
			Context context, String DBName) throws SQLException {
		List<LiteratureInterviewVO> reList = new ArrayList<LiteratureInterviewVO>();
		StatisticDatabaseHelper dbOpenHelper = StatisticDatabaseHelper.getInstance(
				context, DBName);
		Dao<LiteratureInterviewVO, String> literatureInterviewDao = dbOpenHelper
				.getLiteratureInterviewDAO();
		reList = literatureInterviewDao.queryForAll();
		// 去除那些没有更新end的数据（改为如果end是0的话，让他等于start）
		for (LiteratureInterviewVO interview : reList) {
			if (interview.getEndTime() == 0) {
				interview.setEndTime(interview.getStartTime());
				interview.setStateTime(0L);
			}
		}
		return reList;
	}

}
