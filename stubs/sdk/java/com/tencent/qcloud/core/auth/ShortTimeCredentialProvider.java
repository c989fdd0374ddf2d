// Stand-in for the Tencent Cloud SDK's fixed-key credentials (com.tencent.qcloud.core.auth.ShortTimeCredentialProvider).
// The stand-in COS service signs nothing, so the keys are only taken.
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider implements QCloudCredentialProvider {

    public ShortTimeCredentialProvider(String secretId, String secretKey, long durationSeconds) {
    }
}
