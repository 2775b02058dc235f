/*
 * Holds one WeChat pay response error code per instance, while the order type is a single static
 * value shared by every instance. A purchase flow sets it to 2000 or 1000 before payment starts,
 * and the two is…OrderType checks read it back later.
 */
package com.obleren.epocket.features.book.buy;

import java.io.Serializable;

public class WXPayResultInfo implements Serializable {
    private static final long serialVersionUID = 5707776952279081666L;

    private int respErrCode;

    /**
     * Static, so each instance sees the last value set. It is 0 until either setter runs, so both
     * checks return false.
     */
    private static int orderType;


    public WXPayResultInfo(int respErrCode) {
        this.respErrCode = respErrCode;
    }

    // 2000: single book order
    public static void setOrderTypeForSingleBook() {
        setOrderType(2000);
    }
    
    // 1000: VIP order
    public static void setOrderTypeForVIP() {
        setOrderType(1000);
    }


    private static void setOrderType(final int orderType) {
        WXPayResultInfo.orderType = orderType;
    }

    public boolean isSingleBookOrderType(){
        return 2000==orderType;
    }
    
    public boolean isVIPOrderType(){
        return 1000==orderType;
    }

    public int getRespErrCode() {
        return respErrCode;
    }

}
