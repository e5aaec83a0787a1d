/*
 * A RespException subclass that only forwards its message to the superclass.
 */
package com.solvilix.fairies.common.http.exception;

/**
 * 网络状态异常
 */
public class NetworkRespException extends RespException {
    public NetworkRespException(String message) {
        super(message);
    }
}
