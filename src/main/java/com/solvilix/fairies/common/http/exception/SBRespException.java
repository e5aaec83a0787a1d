/*
 * Response error that also records the server's nonzero status code, so handlers can branch on it.
 */
package com.solvilix.fairies.common.http.exception;

/**
 * A response envelope whose status_code is not 0.
 */
public class SBRespException extends RespException {
    private int statusCode;

    public SBRespException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
