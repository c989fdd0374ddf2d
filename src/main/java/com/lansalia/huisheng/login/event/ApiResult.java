/*
 * Pairs an integer result code with a typed data payload, both set only in the constructor.
 */
package com.lansalia.huisheng.login.event;

public class ApiResult<T> {

    private int code;

    private T data;

    public ApiResult(int code, T data) {
        this.code = code;
        this.data = data;
    }

}
