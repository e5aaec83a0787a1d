/*
 * Unchecked base type for response-level errors that carries only a message.
 */
package com.solvilix.fairies.common.http.exception;

/**
 * Base of the errors that SBRespHandler hands to onFailure.
 */
public class RespException extends RuntimeException {

    public RespException(String message) {
        super(message);
    }
}
