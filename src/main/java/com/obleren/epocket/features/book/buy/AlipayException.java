/*
 * Unchecked, with a single message constructor, so no cause can be attached.
 */
package com.obleren.epocket.features.book.buy;

/**
 * 支付宝支付未成功，message 为给用户看的原因
 */
public class AlipayException extends RuntimeException {

    public AlipayException(String message) {
        super(message);
    }
}
