/*
 * A serializable reading state with public fields; a new instance starts with font size 18 and
 * every position at 0.
 */
package com.galvirio.entity;

import java.io.Serializable;

/**
 * 本地保存的书籍阅读信息：字体大小与上次阅读位置
 */
public class EPubLocalInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String itemId;

    public int fontSize = 18;

    /** 上次阅读的页（全书） */
    public int lastReadIndex;

    /** 上次阅读的章节 */
    public int lastReadChapterIndex;

    /** 上次阅读位置在章节标签列表中的位置 */
    public int lastReadTagInChapter;
}
