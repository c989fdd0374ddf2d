// Stand-in for the Tencent COS SDK's local/network failure (com.tencent.cos.xml.exception.CosXmlClientException).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
