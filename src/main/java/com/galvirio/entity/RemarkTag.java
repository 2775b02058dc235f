/*
 * Tag whose child tags form the body of a remark.
 */
package com.galvirio.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 备注（脚注）标签，contentList 为备注的内容
 */
public class RemarkTag extends CommonTag {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so callers may append at once; only setContentList can make it null.
     */
    private List<CommonTag> contentList = new ArrayList<CommonTag>();

    public List<CommonTag> getContentList() {
        return contentList;
    }

    public void setContentList(List<CommonTag> contentList) {
        this.contentList = contentList;
    }
}
