/*
 * A RespException subclass that only forwards its message to the superclass.
 */
package com.solvilix.fairies.common.http.exception;

public class UnknownRespException extends RespException {

    public UnknownRespException(String message) {
        super(message);
    }
}
