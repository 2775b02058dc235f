/*
 * Keeps all objects of one type in a single file as a serialized list, cached in memory together
 * with the path it came from. Every public method is synchronized and goes through load, which
 * rereads the file when the path changes. Writes change the cached list, and store then rewrites
 * the whole file. Fields are read by name through reflection, and values match by equals or by
 * their string forms.
 */
package com.Drarorel.db4o;

import android.content.Context;

import com.db4o.ObjectSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地对象库的基类：一类对象（getClassT）存在一个文件（getDbFilePath，可随登录用户变化）中，
 * 以 setObjectIndexedField 指定的字段为主键（同主键的对象保存时替换旧的）。
 * 对象以 Java 序列化整表写入文件，每次操作按当前路径读写，所以切换用户后自动使用该用户的文件。
 */
public abstract class AbstractDB4oHelper<T> {

	protected Context context;

	/** 已读入内存的表及其文件路径 */
	private List<T> rows;
	/**
	 * store writes back to this path, the one rows came from.
	 */
	private String loadedPath;

	public AbstractDB4oHelper(Context context) {
		this.context = context;
	}

	/** 存储的对象类型 */
	protected abstract Class<T> getClassT();

	/** 主键字段名 */
	protected abstract String setObjectIndexedField();

	/** 库文件路径 */
	protected abstract String getDbFilePath();

	/** 库文件是否换了（例如换了登录用户）；为真时重新读入。默认按路径判断。 */
	protected boolean hasChangedFilePath() {
		return loadedPath == null || !loadedPath.equals(getDbFilePath());
	}

	public synchronized boolean isContainObject(Object id) {
		return fetchObjectById(id) != null;
	}

	public synchronized T fetchObjectById(Object id) {
		ObjectSet<T> list = fetchListById(id);
		// The first match in list order, or null.
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized ObjectSet<T> fetchListById(Object id) {
		return fetchListByColumnField(setObjectIndexedField(), id);
	}

	/** 字段 field 的值等于 value 的对象（数字与文字按文字比较） */
	public synchronized ObjectSet<T> fetchListByColumnField(String field, Object value) {
		// A linear scan into a fresh list; a field the class lacks reads as null and then matches
		// only a null value.
		ResultSet<T> result = new ResultSet<T>();
		for (T row : load()) {
			if (sameValue(fieldValue(row, field), value)) {
				result.add(row);
			}
		}
		return result;
	}

	public synchronized List<T> fetchAllRows() {
		ResultSet<T> result = new ResultSet<T>();
		// A copy, so sorting or editing the result leaves the cache alone.
		result.addAll(load());
		return result;
	}

	/** 全部对象，按字段 field（数字或可比较的值）从大到小 */
	public synchronized List<T> fetchAllRowsOrderDescending(final String field) {
		List<T> result = fetchAllRows();
		Collections.sort(result, new Comparator<T>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(T a, T b) {
				Object va = fieldValue(a, field);
				Object vb = fieldValue(b, field);
				// Nulls sort last. Numbers compare as doubles, so Integer 3 and Long 7 come out as
				// 7, then 3.
				if (va == null || vb == null) {
					return va == null ? (vb == null ? 0 : 1) : -1;
				}
				if (va instanceof Number && vb instanceof Number) {
					return Double.compare(((Number) vb).doubleValue(), ((Number) va).doubleValue());
				}
				return ((Comparable) vb).compareTo(va);
			}
		});
		return result;
	}

	/** 保存（主键相同的旧对象被替换） */
	public synchronized void saveObject(T object) {
		if (object == null) {
			return;
		}
		List<T> list = load();
		// A replaced object moves to the end of the list.
		removeSameId(list, object);
		list.add(object);
		store();
	}

	public synchronized void saveObjectList(List<T> objects) {
		if (objects == null || objects.isEmpty()) {
			return;
		}
		List<T> list = load();
		for (T object : objects) {
			if (object != null) {
				// When keys repeat within one batch, only the last object stays.
				removeSameId(list, object);
				list.add(object);
			}
		}
		store();
	}

	public synchronized void deleteObject(T object) {
		if (object == null) {
			return;
		}
		List<T> list = load();
		removeSameId(list, object);
		store();
	}

	/** 删除全部对象 */
	public synchronized void clearDatabase() {
		load().clear();
		store();
	}

	/** 释放内存中的表（下次操作时重新从文件读入） */
	public synchronized void close() {
		// Only the cache is dropped, since store has already written every change.
		rows = null;
		loadedPath = null;
	}

	private void removeSameId(List<T> list, T object) {
		String field = setObjectIndexedField();
		Object id = fieldValue(object, field);
		// Walks backward so removals do not shift entries not yet checked.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (sameValue(fieldValue(list.get(i), field), id)) {
				list.remove(i);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private List<T> load() {
		// An override can force a reload, and a different path reloads even if the override
		// returns false.
		boolean changed = hasChangedFilePath();
		String path = getDbFilePath();
		if (rows != null && !changed && path.equals(loadedPath)) {
			return rows;
		}
		// The cache is replaced before reading, so an unreadable file gives an empty table that
		// the next store writes over.
		rows = new ArrayList<T>();
		loadedPath = path;
		File file = new File(path);
		if (file.exists()) {
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(file));
				List<Object> stored = (List<Object>) in.readObject();
				Class<T> type = getClassT();
				for (Object o : stored) {
					// Objects of other types in the file are dropped.
					if (type.isInstance(o)) {
						rows.add(type.cast(o));
					}
				}
			} catch (Exception e) {
				// An unreadable file (other version of the class) starts an empty table.
				e.printStackTrace();
			} finally {
				closeQuietly(in);
			}
		}
		return rows;
	}

	private void store() {
		if (rows == null) {
			return;
		}
		File file = new File(loadedPath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(new ArrayList<T>(rows));
		} catch (Exception e) {
			// Errors are only logged, and the cache keeps the change.
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	private static boolean sameValue(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		// Example: Integer 5 and "5" both print as "5", so they match.
		return a.equals(b) || String.valueOf(a).equals(String.valueOf(b));
	}

	private static Object fieldValue(Object object, String name) {
		// The first class up the hierarchy that declares the name wins, so a subclass field hides
		// a superclass field of the same name.
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(object);
			} catch (NoSuchFieldException e) {
				// look in the super class
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}

	/** 查询结果 */
	private static class ResultSet<T> extends ArrayList<T> implements ObjectSet<T> {
		private static final long serialVersionUID = 1L;
	}
}
