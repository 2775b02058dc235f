package com.obleren.epocket.exception;

import java.io.IOException;

/**
 * The network could not be reached or did not answer: no connection, a connection that failed
 * on the way, or an empty reply. It is an IOException, so OkHttp interceptors may throw it and
 * the failure reaches the caller like any other network error. ErrorMessageFactory shows the
 * "no network" text for it.
 */
public class NetworkConnectionException extends IOException {

    public NetworkConnectionException() {
        super();
    }

    public NetworkConnectionException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkConnectionException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkConnectionException(Throwable throwable) {
        super(throwable);
    }
}
