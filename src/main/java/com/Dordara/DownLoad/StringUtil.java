/*
 * Splits and replaces strings by scanning with indexOf, so separators such as "@!" need no regex
 * escaping. Both methods resume after each whole match, so matches never overlap.
 */
package com.Dordara.DownLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具：按字面分隔、替换（不使用正则）
 */
public class StringUtil {

	/**
	 * 按分隔符字面拆分，保留空串。例如 "a@!b" 以 "@!" 拆分得 {"a", "b"}，"a@!" 得 {"a", ""}。
	 * 分隔符为空时返回只含原串的数组。
	 */
	public static String[] split(String source, String separator) {
		if (source == null) {
			return new String[0];
		}
		if (separator == null || separator.length() == 0) {
			return new String[] { source };
		}
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int index = source.indexOf(separator);
		while (index >= 0) {
			parts.add(source.substring(start, index));
			// Skipping the whole separator makes "a@!@!b" split into "a", "", "b".
			start = index + separator.length();
			index = source.indexOf(separator, start);
		}
		parts.add(source.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * 把 source 中所有的 from 替换为 to（字面替换）
	 */
	public static String replace(String from, String to, String source) {
		// A null replacement returns the source unchanged instead of inserting "null".
		if (source == null || from == null || from.length() == 0 || to == null) {
			return source;
		}
		StringBuilder builder = new StringBuilder();
		int start = 0;
		int index = source.indexOf(from);
		while (index >= 0) {
			builder.append(source, start, index).append(to);
			// Matches do not overlap, so replacing "aa" with "b" in "aaa" gives "ba".
			start = index + from.length();
			index = source.indexOf(from, start);
		}
		builder.append(source.substring(start));
		return builder.toString();
	}
}
