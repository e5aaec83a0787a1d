// Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk), which is not served:
// only the members the app calls.
package com.alibaba.sdk.android.oss.model;

import java.util.Map;

/**
 * Upload of a local file to bucket/objectKey, with the upload callback OSS calls afterwards.
 */
public class PutObjectRequest {

    /**
     * Holds bucket, key and file path fixed at construction, plus two optional callback maps that
     * OSSClient.putObject sends only when they are set.
     */
    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private Map<String, String> callbackParam;
    private Map<String, String> callbackVars;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public Map<String, String> getCallbackParam() {
        return callbackParam;
    }

    /**
     * Keys callbackUrl, callbackBody, callbackBodyType.
     */
    public void setCallbackParam(Map<String, String> callbackParam) {
        this.callbackParam = callbackParam;
    }

    public Map<String, String> getCallbackVars() {
        return callbackVars;
    }

    public void setCallbackVars(Map<String, String> callbackVars) {
        this.callbackVars = callbackVars;
    }
}
