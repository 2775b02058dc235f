/*
 * Unchecked exception built from either a message or a wrapped cause.
 */
package com.AlvaTor.exception;

/**
 * 库内的参数或状态错误（运行时异常）
 */
public class WelvezaError extends RuntimeException {

	public WelvezaError(String message) {
		super(message);
	}

	public WelvezaError(Throwable cause) {
		super(cause);
	}
}
