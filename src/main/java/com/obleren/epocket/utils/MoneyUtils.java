/*
 * Builds price labels for books. getBookMoneyFormat chooses a free label, a limited-time-free
 * label or a ￥-prefixed price, and consults the share-for-free-book state from the config
 * repository. getDiscount expresses the ratio of current to original price as a 折 discount string.
 */
package com.obleren.epocket.utils;

import com.obleren.epocket.repository.EPocketConfigRepository;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class MoneyUtils {

    /**
     * 返回“限时免费”的情况： 1. payType 为 1 2. 分享免费阅可用
     * 当前售价为0的时候，应该显示“免费”
     */
    public static String getBookMoneyFormat(String list_price_str, int ship_area) {
        String bookPriceStr;
        // A non-numeric string throws NumberFormatException here, before any branch runs. The
        // label shows the original string, not the parsed double.
        double list_price = Double.parseDouble(list_price_str);
        //当前售价为0的时候，应该显示“免费”
        if (list_price == 0) {
            bookPriceStr = "免费";
        } else if ((ship_area == 1) && (list_price != 0)) {
            bookPriceStr = "限时免费";
        } else {
            EPocketConfigRepository.ShareGetFreeBookState state = EPocketConfigRepository.getInstance().getShareGetFreeBookState();
            if (state != EPocketConfigRepository.ShareGetFreeBookState.NOT_AVAILABLE) {
                bookPriceStr = "限时免费";
            } else {
                try {
                    if (list_price > 0) {
                        bookPriceStr = "￥" + list_price_str;
                    } else {
                        bookPriceStr = "￥" + list_price_str;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bookPriceStr = "￥" + list_price_str;
                }
            }
        }
        return bookPriceStr;
    }

    public static String getDiscount(String currentPrice, String originPrice) {

        BigDecimal currentPriceNumber = new BigDecimal(currentPrice);
        BigDecimal originPriceNumber = new BigDecimal(originPrice);

        // Testing the original price for zero first keeps the divide below from throwing
        // ArithmeticException.
        if (originPriceNumber.doubleValue() == 0) {
            return "0折";
        }

        // The ratio is rounded half-up to two decimals before being scaled by ten, so at most one
        // decimal survives. For example, 6.99 over 9.99 gives 0.70, then 7, shown as 7折.
        double discount = currentPriceNumber.divide(originPriceNumber, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        discount *= 10;
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        /*保留最多两位小数*/
        numberFormat.setMaximumFractionDigits(2);
        String result = numberFormat.format(discount);

        return result + "折";
    }
}
