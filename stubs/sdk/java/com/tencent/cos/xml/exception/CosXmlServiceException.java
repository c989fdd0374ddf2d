// Stand-in for the Tencent COS SDK's refusal by the service (com.tencent.cos.xml.exception.CosXmlServiceException).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(int statusCode, String message) {
        super(statusCode + " " + message);
    }
}
