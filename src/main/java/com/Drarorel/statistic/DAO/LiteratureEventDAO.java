/*
 * Records literature events into the statistics database with the given name, and reads them back
 * by literature id and time range. Both methods take the shared StatisticDatabaseHelper for that
 * name and then its cached ORMLite Dao for LiteratureEventVO. insertEvent stamps each row with the
 * current time, which the range query later filters on. Asking for a different database name makes
 * the helper switch to that database.
 */
package com.Drarorel.statistic.DAO;

import android.content.Context;

import com.Drarorel.statistic.VO.LiteratureEventVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * work: 文献的事件的数据库管理类
 */
public class LiteratureEventDAO {

	/**
	 * The holder class is first initialised on the first getInstance call, and JVM class
	 * initialisation creates INSTANCE exactly once.
	 */
	private static class LiteratureEventDAOHolder {
		private static final LiteratureEventDAO INSTANCE = new LiteratureEventDAO();
	}

	public static final LiteratureEventDAO getInstance() {
		return LiteratureEventDAOHolder.INSTANCE;
	}

	/**
	 * 向数据库中插入一条数据
	 * 
	 * @param context
	 * @param DBName
	 * @param EventCode
	 * @param literatureId
	 * @param EventRelation
	 */
	public synchronized void insertEvent(Context context, String DBName,
			String EventCode, String literatureId, String EventRelation) {
		// A null name or context makes the insert a no-op without any report to the caller.
		if (DBName == null || context == null) {
			return;
		}
		StatisticDatabaseHelper dbOpenHelper = StatisticDatabaseHelper
				.getInstance(context, DBName);
		try {
			LiteratureEventVO literatureEvent = new LiteratureEventVO();
			// A null event code or relation is stored as an empty string, while literatureId is
			// stored exactly as given.
			literatureEvent.setEventCode((null == EventCode) ? ""
					: EventCode);
			literatureEvent.setEventRelation(
					(null == EventRelation) ? "" : EventRelation);
			literatureEvent.setLiteratureId(literatureId);
			// occurTime is wall-clock milliseconds, the same unit that
			// getLiteratureEventListFromSql compares against.
			literatureEvent.setOccurTime(System.currentTimeMillis());
			Dao<LiteratureEventVO, String> literatureEventDao;
			literatureEventDao = dbOpenHelper.getLiteratureEventDAO();
			// Any SQLException from getting the Dao or inserting is caught and dropped, so the
			// caller cannot tell a failed insert from a successful one.
			literatureEventDao.create(literatureEvent);
		} catch (SQLException e) {
		}
	}

	/**
	 * 根据条件GET所有的事件到列表
	 * 
	 * @param context
	 * @param DBName
	 * @param literatureId
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws SQLException
	 */
	public List<LiteratureEventVO> getLiteratureEventListFromSql(Context context,
			String DBName, String literatureId, long startTime, long endTime)
			throws SQLException {
		StatisticDatabaseHelper dbOpenHelper = StatisticDatabaseHelper
				.getInstance(context, DBName);
		Dao<LiteratureEventVO, String> literatureEventDao = dbOpenHelper
				.getLiteratureEventDAO();
		QueryBuilder<LiteratureEventVO, String> queryBuilder = literatureEventDao
				.queryBuilder();
		// BETWEEN is inclusive at both ends. With startTime 1000 and endTime 2000, events at 1000
		// and at 2000 are both returned. A startTime above endTime matches nothing.
		queryBuilder
				.where()
				.eq(LiteratureEventVO.COLUMN_LiteratureId, literatureId)
				.and()
				.between(LiteratureEventVO.COLUMN_OccurTime, startTime,
						endTime);
		PreparedQuery<LiteratureEventVO> preparedQuery = queryBuilder
				.prepare();
		return literatureEventDao.query(preparedQuery);
	}

}
