/*
 * Data holder for a list of SubscriptionContent entries, each carrying an id, a product number and
 * several text fields such as titles, an organization, and a publish year and time; every accessor
 * stores or returns its field unchanged.
 */
package com.obleren.epocket.base.model;

import java.util.List;

public class SubscriptionContentListBean {

    /**
     * Null until setSubscriptionContent is called; the given list is kept as is.
     */
    private List<SubscriptionContent> subscriptionContent;

    public List<SubscriptionContent> getSubscriptionContent() {
        return subscriptionContent;
    }

    public void setSubscriptionContent(List<SubscriptionContent> subscriptionContent) {
        this.subscriptionContent = subscriptionContent;
    }

    /**
     * Inner, not static, so building one directly needs an enclosing SubscriptionContentListBean
     * instance.
     */
    public class SubscriptionContent {
        private int id;
        private String guideName;
        private String organization;
        /**
         * Publish year and time are held as strings, so no parsing or range check is done on them
         * here.
         */
        private String publishYear;
        /**
         * Like id, an int that reads as 0 when never set.
         */
        private int product;
        private String chineseTitle;
        private String journalTitle;
        private String publishTime;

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

        public String getOrganization() {
            return organization;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public String getPublishYear() {
            return publishYear;
        }

        public void setPublishYear(String publishYear) {
            this.publishYear = publishYear;
        }

        public int getProduct() {
            return product;
        }

        public void setProduct(int product) {
            this.product = product;
        }

        public String getChineseTitle() {
            return chineseTitle;
        }

        public void setChineseTitle(String chineseTitle) {
            this.chineseTitle = chineseTitle;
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
    }
}
