/*
 * A RespException that also stores an int httpCode next to the message; the code is set only in
 * the constructor and read through getHttpCode.
 */
package com.solvilix.fairies.common.http.exception;

public class HttpRespException extends RespException {
    private int httpCode;

    public HttpRespException(int httpCode, String message) {
        super(message);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
