package com.obleren.epocket.features.literature.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 文献实体: one literature item as the server sends it, used by the journal lists, keyword lists,
 * favourites, the related-literature block and the detail page.
 */
public class LiteratureBean implements Serializable {

    private int id;
    private String title;//标题
    private String chineseTitle;//中文标题
    private String englishTitle;//英文标题
    private String titleTranslation;//标题译文
    private String chineseAbstract;//中文摘要
    private String englishAbstract;//英文摘要
    /**
     * Paragraphs of the abstract with their translations. Null or empty when the server sends
     * none; the detail page then shows the plain abstract.
     */
    private List<TranslationBean> translations;
    private int journalId;//期刊ID
    private String journalTitle;//期刊名称
    private String publishTime;//发表时间
    private String literatureSource;//索引
    private String originalLink;//原文链接
    private String pdfLink;//全文PDF链接
    /**
     * Read mark of the lists. It is local state, never sent by the server, so Gson leaves it
     * false.
     */
    private transient boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Falls back to the Chinese title, then the English title, when no title was sent.
     */
    public String getTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return !TextUtils.isEmpty(chineseTitle) ? chineseTitle : englishTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChineseTitle() {
        return chineseTitle;
    }

    public void setChineseTitle(String chineseTitle) {
        this.chineseTitle = chineseTitle;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        this.englishTitle = englishTitle;
    }

    public String getTitleTranslation() {
        return titleTranslation;
    }

    public void setTitleTranslation(String titleTranslation) {
        this.titleTranslation = titleTranslation;
    }

    public String getChineseAbstract() {
        return chineseAbstract;
    }

    public void setChineseAbstract(String chineseAbstract) {
        this.chineseAbstract = chineseAbstract;
    }

    public String getEnglishAbstract() {
        return englishAbstract;
    }

    public void setEnglishAbstract(String englishAbstract) {
        this.englishAbstract = englishAbstract;
    }

    public List<TranslationBean> getTranslations() {
        return translations;
    }

    public void setTranslations(List<TranslationBean> translations) {
        this.translations = translations;
    }

    public int getJournalId() {
        return journalId;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getLiteratureSource() {
        return literatureSource;
    }

    public void setLiteratureSource(String literatureSource) {
        this.literatureSource = literatureSource;
    }

    public String getOriginalLink() {
        return originalLink;
    }

    public void setOriginalLink(String originalLink) {
        this.originalLink = originalLink;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public void setPdfLink(String pdfLink) {
        this.pdfLink = pdfLink;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
