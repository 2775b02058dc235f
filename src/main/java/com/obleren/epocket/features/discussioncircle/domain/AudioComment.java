/*
 * Holds a discussion id, a comment id and a title read from JSON text; parse builds an instance
 * from a string, and the getters and setters give plain field access.
 */
package com.obleren.epocket.features.discussioncircle.domain;

import com.alibaba.fastjson.JSON;

public class AudioComment {

    private String discussUid;//讨论ID
    private String commentUid;//讨论Cid
    private String title;//资讯标题

    public String getDiscussUid() {
        return discussUid;
    }

    public void setDiscussUid(String discussUid) {
        this.discussUid = discussUid;
    }

    public String getCommentUid() {
        return commentUid;
    }

    public void setCommentUid(String commentUid) {
        this.commentUid = commentUid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Hands the text to fastjson, which fills the fields from the JSON keys that match them.
     */
    public static AudioComment parse(String content) {
        return JSON.parseObject(content, AudioComment.class);
    }

}
