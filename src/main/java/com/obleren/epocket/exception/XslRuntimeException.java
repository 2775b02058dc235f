/*
 * Common unchecked base for this package's exceptions. Each constructor forwards to the matching
 * RuntimeException one, so callers never declare them in throws clauses.
 */
package com.obleren.epocket.exception;

public class XslRuntimeException extends RuntimeException  {

  public XslRuntimeException() {
    super();
  }

  public XslRuntimeException(String detailMessage) {
    super(detailMessage);
  }

  public XslRuntimeException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public XslRuntimeException(Throwable throwable) {
    super(throwable);
  }


}
