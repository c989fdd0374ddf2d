// Stand-in for the Tencent Cloud SDK's credential source (com.tencent.qcloud.core.auth.QCloudCredentialProvider).
package com.tencent.qcloud.core.auth;

import java.util.Map;

public interface QCloudCredentialProvider {

    /** The Authorization header value for a request with no query, signing the given headers. */
    String authorization(String method, String path, Map<String, String> signedHeaders);
}
