/*
 * Maps one reading record to the ORMLite table literatureStatisticInterview with a
 * database-generated id. The DAO fills the other columns, and LiteratureStatisticService
 * serializes whole lists with Gson for upload.
 */
package com.Drarorel.statistic.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 文献阅读记录：literatureId 文献编号，userId 用户，startTime/endTime 打开和离开的时间戳，
 * stateTime 停留毫秒数（未离开时 endTime、stateTime 为 0）
 */
@DatabaseTable(tableName = "literatureStatisticInterview")
public class LiteratureInterviewVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With generatedId the database assigns the key on insert, so new objects should leave it at
	 * 0.
	 */
	@DatabaseField(generatedId = true)
	int id;
	/**
	 * This stores the literature id as text, the same value that LiteratureStatisticAgent
	 * receives.
	 */
	@DatabaseField
	String literatureId;
	@DatabaseField
	int userId;
	@DatabaseField
	long startTime;
	/**
	 * The long columns stay 0 until they are set, which is how an unfinished record can be
	 * recognised.
	 */
	@DatabaseField
	long endTime;
	@DatabaseField
	long stateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLiteratureId() {
		return literatureId;
	}

	public void setLiteratureId(String literatureId) {
		this.literatureId = literatureId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStateTime() {
		return stateTime;
	}

	public void setStateTime(long stateTime) {
		this.stateTime = stateTime;
	}
}
