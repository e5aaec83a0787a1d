// Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk), which is not served:
// only the members the app calls.
package com.alibaba.sdk.android.oss.model;

/**
 * The answer to a finished upload (the app reads nothing from it).
 */
public class PutObjectResult {
}
