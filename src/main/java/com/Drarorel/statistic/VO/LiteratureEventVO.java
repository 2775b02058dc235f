/*
 * ORMLite entity for one row of the literatureStatisticEvent table. LiteratureEventDAO fills these
 * rows on insert and queries them by literature id and occurrence time.
 */
package com.Drarorel.statistic.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * work: 用来存储产生的事件
 * id 主键
 * LiteratureId  文献编号
 * EventCode     事件代号
 * OccurTime   发生的时间戳
 */
@DatabaseTable(tableName="literatureStatisticEvent")
public class LiteratureEventVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * generatedId makes the database assign id on create, so the id of a new object stays unset
	 * until it is inserted.
	 */
	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField
	String literatureId;

	@DatabaseField
	String eventCode;

	@DatabaseField
	String eventRelation;

	/**
	 * Milliseconds since the epoch, as set by insertEvent. The range query in LiteratureEventDAO
	 * compares against this value.
	 */
	@DatabaseField
	long occurTime;

	/**
	 * These constants must equal the field names. The fields carry no columnName, so ORMLite names
	 * each column after its field.
	 */
	public static final String COLUMN_LiteratureId = "literatureId";
	public static final String COLUMN_OccurTime = "occurTime";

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

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public String getEventRelation() {
		return eventRelation;
	}

	public void setEventRelation(String eventRelation) {
		this.eventRelation = eventRelation;
	}

	public long getOccurTime() {
		return occurTime;
	}

	public void setOccurTime(long occurTime) {
		this.occurTime = occurTime;
	}

}
