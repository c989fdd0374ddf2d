/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.lansalia.huisheng.produce.bean;

public class PicAndMp3ToVideoBean {
}
