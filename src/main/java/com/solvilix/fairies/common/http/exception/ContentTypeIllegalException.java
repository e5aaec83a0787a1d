/*
 * A RespException subclass that only passes its message to the superclass constructor.
 */
package com.solvilix.fairies.common.http.exception;

public class ContentTypeIllegalException extends RespException {

    public ContentTypeIllegalException(String message) {
        super(message);
    }
}
