/*
 * Carries the user's VIP status code and the VIP price tiers on offer. Each VipPriceInfo holds a
 * tier id, a period text, a promotion text and two prices.
 */
package com.obleren.epocket.features.book.buy.vip;

import java.util.List;

/**
 * VIP 信息：用户的 VIP 状态与价格列表
 */
public class VIPInfo {

    /** 0 未开通，1 有效，见 BookUtil.isVIP / isNotOpenedVIP */
    private int vipStatus;

    /**
     * Null until set, so callers check it before iterating.
     */
    private List<VipPriceInfo> priceList;

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public List<VipPriceInfo> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<VipPriceInfo> priceList) {
        this.priceList = priceList;
    }

    /**
     * 一档 VIP 价格：时长、促销说明、促销价与原价
     */
    public static class VipPriceInfo {

        /**
         * The numeric tier id; the other four fields are text.
         */
        private int id;

        private String period;

        private String saleDesc;

        /**
         * Both prices are strings, and nothing here parses or compares them.
         */
        private String salePrice;

        private String price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getSaleDesc() {
            return saleDesc;
        }

        public void setSaleDesc(String saleDesc) {
            this.saleDesc = saleDesc;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
