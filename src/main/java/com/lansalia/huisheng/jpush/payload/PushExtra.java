/*
 * Declares an empty payload class with no fields or methods.
 */
package com.lansalia.huisheng.jpush.payload;

public class PushExtra {
}
