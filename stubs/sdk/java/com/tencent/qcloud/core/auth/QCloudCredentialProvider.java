// Stand-in for the Tencent Cloud SDK's credential source (com.tencent.qcloud.core.auth.QCloudCredentialProvider).
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
}
