// Stand-in for the Tencent COS SDK's result base (com.tencent.cos.xml.model.CosXmlResult).
package com.tencent.cos.xml.model;

public abstract class CosXmlResult {
}
