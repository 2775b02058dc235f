/*
 * Unchecked exception for a corrupted file. ErrorMessageFactory has no branch for it, so create
 * returns its default unknown-error text.
 */
package com.obleren.epocket.exception;

public class FileCorruptedException extends XslRuntimeException {

  public FileCorruptedException() {
    super();
  }

  public FileCorruptedException(String detailMessage) {
    super(detailMessage);
  }

  public FileCorruptedException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public FileCorruptedException(Throwable throwable) {
    super(throwable);
  }



}
