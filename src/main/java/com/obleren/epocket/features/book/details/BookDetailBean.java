/*
 * Groups everything one detail reply brings: the BookDetailInfo, the current user's favourite,
 * purchase and VIP states, an optional VIP promotion and the table of contents.
 * BookDetailPresenter shows it only when bookVo is non-null. Later it flips collectStatus in place
 * after a successful favourite toggle, so this object also serves as the screen's current state.
 */
package com.obleren.epocket.features.book.details;

import com.Dordara.Book.POJO.BookDetailInfo;

/**
 * 图书详情接口的结果：图书信息、当前用户的收藏/购买/VIP 状态、VIP 促销提示与目录
 */
public class BookDetailBean {

    private BookDetailInfo bookVo;

    /**
     * BookDetailPresenter reads this to choose between adding and removing the favourite, and
     * rewrites it after a successful toggle.
     */
    private boolean collectStatus;

    /** 购买状态，见 BookUtil.haveBoughtBook；3 为订单处理中 */
    private int buyStatus;

    /** VIP 状态，见 BookUtil.isVIP */
    private int vipStatus;

    /**
     * Null when unset; its promotion and desc strings are independent, and either may be null.
     */
    private VipSaleNotice vipSaleNotice;

    /** 目录（html） */
    private String bookDir;

    public BookDetailInfo getBookVo() {
        return bookVo;
    }

    public void setBookVo(BookDetailInfo bookVo) {
        this.bookVo = bookVo;
    }

    public boolean isCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public VipSaleNotice getVipSaleNotice() {
        return vipSaleNotice;
    }

    public void setVipSaleNotice(VipSaleNotice vipSaleNotice) {
        this.vipSaleNotice = vipSaleNotice;
    }

    public String getBookDir() {
        return bookDir;
    }

    public void setBookDir(String bookDir) {
        this.bookDir = bookDir;
    }

    /**
     * 详情页的 VIP 畅读提示
     */
    public static class VipSaleNotice {

        private String promotion;

        private String desc;

        public String getPromotion() {
            return promotion;
        }

        public void setPromotion(String promotion) {
            this.promotion = promotion;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
