// Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk), which is not served:
// only the members the app calls.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Fixed STS credentials: access key id and secret plus the security token.
 */
public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {

    /**
     * Returns the key id, secret and token passed to the constructor, unchanged for the object's
     * life.
     */
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;

    public OSSStsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }

    @Override
    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    @Override
    public String getSecurityToken() {
        return securityToken;
    }
}
