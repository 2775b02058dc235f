package com.obleren.epocket.features.literature.model;

/**
 * 期刊列表项: a journal of the general, specialist or subscribed lists. Same as JournalBean plus
 * the count of articles the user has not read yet.
 */
public class SubscribeItemBean extends JournalBean {

    private int unreadNum;//未读文献数

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
