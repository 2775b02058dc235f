/*
 * Adds two UI flags to the book detail type, edit-mode selection and download completion, and
 * treats two beans as equal when their ids match.
 */
package com.obleren.epocket.features.book.mybook;

import com.Dordara.Book.POJO.BookDetailInfo;

public class MyBookBean extends BookDetailInfo {

    private boolean selected;
    private boolean downloadComplete;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MyBookBean) {
            // Only the id counts, so beans differing only in the selected or downloadComplete flag
            // still compare equal, for example in list lookups.
            return getId() == ((MyBookBean) obj).getId();
        } else {
            return super.equals(obj);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDownloadComplete() {
        return downloadComplete;
    }

    public void setDownloadComplete(boolean downloadComplete) {
        this.downloadComplete = downloadComplete;
    }
}
