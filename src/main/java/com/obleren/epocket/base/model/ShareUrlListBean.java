/*
 * Plain data holders with getters and setters and no other logic. ShareUrlListBean wraps a list of
 * ShareUrlBean entries, each pairing a product id with a share URL. The static ShareBean groups a
 * channel, an item's title, id and type, and one URL string per content kind. Only getItemId
 * alters what it returns; every other getter hands back the stored value as is, null when never
 * set.
 */
package com.obleren.epocket.base.model;

import android.text.TextUtils;

import java.util.List;

public class ShareUrlListBean {
    /**
     * Null until setShareUrls is called; the list is stored as given, not copied.
     */
    private List<ShareUrlBean> shareUrls;

    public List<ShareUrlBean> getShareUrls() {
        return shareUrls;
    }

    public void setShareUrls(List<ShareUrlBean> shareUrls) {
        this.shareUrls = shareUrls;
    }

    /**
     * Declared as an inner, non-static class, so creating one with new needs an enclosing
     * ShareUrlListBean instance, for example outer.new ShareUrlBean().
     */
    public class ShareUrlBean {
        /**
         * Defaults to 0 when never set.
         */
        private int productId;
        private String shareUrl;

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }

    /**
     * Static, so it can be created on its own, unlike ShareUrlBean, and it holds no reference to a
     * ShareUrlListBean.
     */
    public static class ShareBean {
        private String channel;
        private String itemTitle;
        private String itemId;
        private String itemType;
        /**
         * Each URL field from here down is independent and stored unchanged; none is derived from
         * the others or from the item fields.
         */
        private String measureToolUrl;
        private String inspectionUrl;
        private String drugUrl;
        private String guideUrl;
        private String bookUrl;
        private String medicalRecordUrl;
        private String prescriptionUrl;
        private String chineseDrugUrl;
        private String literatureUrl;
        private String journalUrl;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }


        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        /**
         * A null or empty id is reported as "0", so callers always get a non-empty string: after
         * setItemId("") or with no setter call this returns "0", while setItemId("12") returns
         * "12".
         */
        public String getItemId() {
            return TextUtils.isEmpty(itemId) ? "0" : itemId;
        }

        /**
         * Stores the raw value, null or empty included; the "0" substitution happens only on read.
         */
        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public String getMeasureToolUrl() {
            return measureToolUrl;
        }

        public void setMeasureToolUrl(String measureToolUrl) {
            this.measureToolUrl = measureToolUrl;
        }

        public String getInspectionUrl() {
            return inspectionUrl;
        }

        public void setInspectionUrl(String inspectionUrl) {
            this.inspectionUrl = inspectionUrl;
        }

        public String getDrugUrl() {
            return drugUrl;
        }

        public void setDrugUrl(String drugUrl) {
            this.drugUrl = drugUrl;
        }

        public String getGuideUrl() {
            return guideUrl;
        }

        public void setGuideUrl(String guideUrl) {
            this.guideUrl = guideUrl;
        }

        public String getBookUrl() {
            return bookUrl;
        }

        public void setBookUrl(String bookUrl) {
            this.bookUrl = bookUrl;
        }

        public String getMedicalRecordUrl() {
            return medicalRecordUrl;
        }

        public void setMedicalRecordUrl(String medicalRecordUrl) {
            this.medicalRecordUrl = medicalRecordUrl;
        }

        public String getPrescriptionUrl() {
            return prescriptionUrl;
        }

        public void setPrescriptionUrl(String prescriptionUrl) {
            this.prescriptionUrl = prescriptionUrl;
        }

        public String getChineseDrugUrl() {
            return chineseDrugUrl;
        }

        public void setChineseDrugUrl(String chineseDrugUrl) {
            this.chineseDrugUrl = chineseDrugUrl;
        }

        public String getLiteratureUrl() {
            return literatureUrl;
        }

        public void setLiteratureUrl(String literatureUrl) {
            this.literatureUrl = literatureUrl;
        }

        public String getJournalUrl() {
            return journalUrl;
        }

        public void setJournalUrl(String journalUrl) {
            this.journalUrl = journalUrl;
        }
    }
}
