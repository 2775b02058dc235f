/*
 * Opens the statistics SQLite database through ORMLite and creates the interview and event tables
 * when the database is first created. It keeps one helper for one database name at a time.
 * getInstance hands out that helper and replaces it whenever a different name is requested. Each
 * Dao getter creates its Dao on first use and then reuses it for the life of that helper.
 */
package com.Drarorel.statistic.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.Drarorel.statistic.VO.LiteratureEventVO;
import com.Drarorel.statistic.VO.LiteratureInterviewVO;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 
 * work: 数据库管理类
 * 1.建立数据库
 * 2.单例模式
 * 3.数据库的升级
 *
 */
public class StatisticDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private Dao<LiteratureEventVO, String> literatureEventDAO;
	private Dao<LiteratureInterviewVO, String> literatureInterviewDAO;
	private final static int DATABASE_VERSION = 1; // 数据库版本
	/**
	 * Holds the one open helper and the name it was opened for. A request for another name closes
	 * it and builds a new one, so alternating between two names reopens the database on every
	 * switch.
	 */
	private static StatisticDatabaseHelper staticDbHelper = null;
	private static String currentDbName = null;

	public static StatisticDatabaseHelper getInstance(Context context,
			String dataBaseName) {
		// Once a helper exists, dataBaseName must be non-null, because equals is called on it.
		if (staticDbHelper == null || !dataBaseName.equals(currentDbName)) {
			if (staticDbHelper != null) {
				staticDbHelper.close();
			}
			currentDbName = dataBaseName;
			staticDbHelper = new StatisticDatabaseHelper(context,
					dataBaseName);
		}
		return staticDbHelper;
	}

	public Dao<LiteratureEventVO, String> getLiteratureEventDAO()
			throws SQLException {

		if (literatureEventDAO == null) {
			literatureEventDAO = getDao(LiteratureEventVO.class);
		}
		return literatureEventDAO;
	}

	public Dao<LiteratureInterviewVO, String> getLiteratureInterviewDAO()
			throws SQLException {

		if (literatureInterviewDAO == null) {
			literatureInterviewDAO = getDao(LiteratureInterviewVO.class);
		}
		return literatureInterviewDAO;
	}

	private StatisticDatabaseHelper(Context context, String dataBaseName) {
		super(new DatabaseContext(context), dataBaseName, null,
				DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists makes a repeated create harmless. A SQLException is
			// swallowed, which leaves the table missing with no report.
			TableUtils.createTableIfNotExists(connectionSource,
					LiteratureInterviewVO.class);
			TableUtils.createTableIfNotExists(connectionSource,
					LiteratureEventVO.class);
		} catch (SQLException e) {
		}

	}

	/**
	 * DATABASE_VERSION is 1 and this body is empty, so raising the version by itself changes no
	 * existing tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
	}

}
