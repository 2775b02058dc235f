/*
 * Lets an exception supply its own user-facing message to ErrorMessageFactory.
 */
package com.obleren.epocket.exception;

/**
 * <p>
 * 错误信息提示
 * </p>
 */
public interface ErrorBundle {

  public Exception getException();

  public String getErrorMessage();
}
