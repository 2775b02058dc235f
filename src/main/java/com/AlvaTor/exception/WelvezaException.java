/*
 * Unchecked exception that carries only a message.
 */
package com.AlvaTor.exception;

/**
 * 库内控件的使用错误（运行时异常）
 */
public class WelvezaException extends RuntimeException {

	public WelvezaException(String message) {
		super(message);
	}
}
