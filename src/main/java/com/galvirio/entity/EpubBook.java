/*
 * Holds a parsed book as the path of its contents file plus an ordered list of chapters. Each
 * chapter is a nested serializable record with public fields that carries its own contents entries
 * and pages, so the whole book, pagination included, can be serialized as one object.
 */
package com.galvirio.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从 content.opf 与 toc.ncx 解析出的书籍：目录文件与章节
 */
public class EpubBook implements Serializable {

    private static final long serialVersionUID = 1L;

    /** toc.ncx 的路径：解析 opf 后为相对路径，之后为完整路径 */
    private String ncxPath;

    /** 章节，按 toc.ncx 的顺序 */
    private List<ChapterEntity> chapterEntities = new ArrayList<ChapterEntity>();

    public String getNcxPath() {
        return ncxPath;
    }

    public void setNcxPath(String ncxPath) {
        this.ncxPath = ncxPath;
    }

    public List<ChapterEntity> getChapterEntities() {
        return chapterEntities;
    }

    /**
     * Replaces the list reference itself; a null passed here is returned unchanged by the getter.
     */
    public void setChapterEntities(List<ChapterEntity> chapterEntities) {
        this.chapterEntities = chapterEntities;
    }

    /**
     * 一个章节（一个 html 文件）：路径、标题、解析出的目录和分页
     */
    public static class ChapterEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        /** 章节在书中的位置 */
        public int index;

        /** toc.ncx 中的标题 */
        public String chapter_Title;

        /** 相对 toc.ncx 所在目录的路径 */
        public String chapter_shortPath;

        /** 文件完整路径 */
        public String chapter_FullPath;

        /** 本章目录，pageIndex 先为章内页码，全书加载完后为全书页码 */
        public List<BookDirEntity> bookDirList = new ArrayList<BookDirEntity>();

        /** 本章分页 */
        public List<PageDetail> pageDetailList;

        /** 本章分页是否读自缓存 */
        public boolean isFromCache;
    }
}
