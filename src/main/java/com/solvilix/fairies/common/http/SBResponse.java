/*
 * Holds one decoded envelope; Gson fills the private fields by reflection, so there are no
 * setters.
 */
package com.solvilix.fairies.common.http;

import com.google.gson.JsonElement;

/**
 * The {status_code, msg, errors, data} envelope of the rest host's APIs. Field names reach the wire
 * as snake_case through SBClient's converter.
 */
public class SBResponse<T> {
    private int statusCode;
    private String msg;
    /**
     * Kept as a raw JsonElement, so any JSON shape decodes.
     */
    private JsonElement errors;
    private T data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getErrors() {
        return errors;
    }

    public T getData() {
        return data;
    }
}
