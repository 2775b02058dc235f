/*
 * Holds one guide's bibliographic data, its download links and download count, and two fields the
 * client fills itself: the download source for statistics and the selection flag used by the edit
 * mode of the downloaded list. List, detail and download-record code all share this one class, and
 * GuideNewVo reuses it unchanged for favourites.
 */
package com.obleren.epocket.features.guide.model;

import java.io.Serializable;

/**
 * 指南条目:列表、详情、下载记录(以 JSON 存于 tb_download_history.EXTRA_INFO)共用
 */
public class GuideItemBean implements Serializable {

    /**
     * Numeric guide id; zero until it is set.
     */
    private int id;
    private String guideName;
    /**
     * Year, volume and issue are kept as text, not numbers, so nothing is parsed or validated
     * here.
     */
    private String year;
    private String organization;
    private String author;
    private String journal;
    private String volume;
    private String issue;
    private String summary;
    /**
     * Plain int from the data; this class never increments it.
     */
    private int downloadCount;
    /**
     * Links of the guide file; the guide can be downloaded when either is set.
     */
    private String pdfLink;
    private String epubLink;
    /**
     * Page the download was started from, only for statistics.
     */
    private String downloadSource;
    /**
     * Selection state in the edit mode of the downloaded list (not sent by the server).
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getJournal() {
        return journal;
    }

    public void setJournal(String journal) {
        this.journal = journal;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public void setPdfLink(String pdfLink) {
        this.pdfLink = pdfLink;
    }

    public String getEpubLink() {
        return epubLink;
    }

    public void setEpubLink(String epubLink) {
        this.epubLink = epubLink;
    }

    public String getDownloadSource() {
        return downloadSource;
    }

    public void setDownloadSource(String downloadSource) {
        this.downloadSource = downloadSource;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
