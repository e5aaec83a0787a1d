/*
 * Constants for HTTP calls: two API base URLs, a cookie domain, and a Referer value equal to the
 * second base URL.
 */
package com.solvilix.fairies.common.http;

public interface Config {

    String BASE_API_URL = "https://apiv3.vendor.example/";

    String BASE_V1_V2_API_URL = "https://rest.vendor.example";

    String COOKIE_DOMAIN = ".vendor.example";

    String REFERER = BASE_V1_V2_API_URL;
}
