/*
 * Holds upload settings: bucket, endpoint, key, callback body, URL, content type and variables,
 * plus nested Credentials. The Credentials field and class carry the project's GsonNamingPolicy
 * annotation set to UPPER_CAMEL_CASE, while the other fields use default naming.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import com.google.gson.FieldNamingPolicy;
import com.solvilix.fairies.common.http.converts.gson.GsonNamingPolicy;

import java.util.Map;

@Keep
public class MediaToken {
    public String bucketName;
    public String endpoint;
    public String key;
    @GsonNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
    public Credentials Credentials;
    public String callbackBody;
    public String callbackUrl;
    public String callbackContentType;
    public Map<String, String> callbackVars;

    /**
     * A non-static inner class, so each Credentials instance belongs to an enclosing MediaToken.
     */
    @Keep
    @GsonNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
    public class Credentials {
        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
    }
}
