/*
 * Outer envelope of every response that AlXutil parses with Gson; fields are filled by Gson and
 * only read here.
 */
package com.fenrotix.Axutil.bean;

/**
 * 接口返回的外层数据 {code, msg, data}
 */
public class NetBaseInfo<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
