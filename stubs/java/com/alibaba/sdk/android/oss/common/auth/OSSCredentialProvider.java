// Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk), which is not served:
// only the members the app calls.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Gives the credentials that sign each OSS request.
 */
public interface OSSCredentialProvider {

    /**
     * Unlike the SDK's interface, which hands out one federation token, this stub asks for each
     * credential part separately.
     */
    String getAccessKeyId();

    String getAccessKeySecret();

    String getSecurityToken();
}
