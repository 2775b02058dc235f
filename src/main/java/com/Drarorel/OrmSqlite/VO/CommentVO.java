/*
 * Maps one row of CommentListDataTable through ORMLite, recording an attitude for a literature
 * item that is identified by the pair CommentItemId and itemUID. equals and hashCode use only that
 * pair and ignore id and attitude, so two rows for the same item count as equal in sets and maps.
 */
package com.Drarorel.OrmSqlite.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CommentListDataTable")
public class CommentVO {

	//CommentListDataTable表中CommentItemId的列名
	public static final String COMMENTITEMID = "CommentItemId";
	//识别表中的itemUID列的物理名字
	public static final String LITERATEMUID = "itemUID";

	// DatabaseField注解是来自于ormLite类库，用于定义表的列
	// isgenerateID为true登陆数据自增
	@DatabaseField(generatedId = true)
	Integer id;
	// 定义一个内存属性为CommentItemId的属性，其建立数据库的属性名为CommentItemId
	@DatabaseField(canBeNull = true)
	Integer CommentItemId;
	/**
	 * A nullable Boolean, so this column has three states: true, false or not set.
	 */
	@DatabaseField(canBeNull = true)
	Boolean attitude;
	//文献的唯一标识ID，用于配合CommentItemId一起使用确定一篇文献
	@DatabaseField(canBeNull = true)
	String itemUID;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCommentItemId() {
		return CommentItemId;
	}

	public void setCommentItemId(Integer commentItemId) {
		this.CommentItemId = commentItemId;
	}

	public String getItemUID() {
		return itemUID;
	}

	public void setItemUID(String itemUID) {
		this.itemUID = itemUID;
	}


	public Boolean getAttitude() { return attitude; }

	public void setAttitude(Boolean attitude) { this.attitude = attitude; }

	@Override
	public int hashCode() {
		// Combines CommentItemId and then itemUID, the same fields equals compares; with both null
		// the result is 31 * (31 * 1 + 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((CommentItemId == null) ? 0 : CommentItemId.hashCode());
		result = prime * result
				+ ((itemUID == null) ? 0 : itemUID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass())
			return false;
		CommentVO other = (CommentVO) obj;
		// A null field matches only another null field; a non-null one is compared with equals.
		if (CommentItemId == null) {
			if (other.CommentItemId != null) {
				return false;
			}
		} else if (!CommentItemId.equals(other.CommentItemId)) {
			return false;
		}
		if (itemUID == null) {
			if (other.itemUID != null) {
				return false;
			}
		} else if (!itemUID.equals(other.itemUID)) {
			return false;
		}
		return true;
	}

}
