/*
 * Holds one integer push type, fixed at construction and returned by getPushType.
 */
package com.lansalia.huisheng.jpush.payload;

public class PushType {

    private int pushType;

    public PushType(int pushType) {
        this.pushType = pushType;
    }

    public int getPushType(){

        return pushType;
    }
}
