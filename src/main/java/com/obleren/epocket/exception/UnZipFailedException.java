/*
 * Unchecked exception for failed extraction. ErrorMessageFactory.create maps it to a fixed prompt
 * to download again and ignores its detail message.
 */
package com.obleren.epocket.exception;

public class UnZipFailedException extends XslRuntimeException {


  public UnZipFailedException() {
    super();
  }

  public UnZipFailedException(String detailMessage) {
    super(detailMessage);
  }

  public UnZipFailedException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public UnZipFailedException(Throwable throwable) {
    super(throwable);
  }


}
