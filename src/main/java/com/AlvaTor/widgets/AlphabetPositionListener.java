/*
 * Callback that a letter index asks for the list row matching a letter.
 */
package com.AlvaTor.widgets;


/**
 * 字母索引到列表位置的映射，返回-1表示没有该字母开头的条目
 */
public interface AlphabetPositionListener {
	int getPosition(String letter);
}
