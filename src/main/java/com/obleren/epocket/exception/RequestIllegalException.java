package com.obleren.epocket.exception;

/**
 * The server answered, but refused the request (result false). The message is the server's
 * reason, and ErrorMessageFactory shows it as is.
 */
public class RequestIllegalException extends XslRuntimeException {

    public RequestIllegalException() {
        super();
    }

    public RequestIllegalException(String detailMessage) {
        super(detailMessage);
    }

    public RequestIllegalException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RequestIllegalException(Throwable throwable) {
        super(throwable);
    }
}
