package com.melmetor.elvatix.bean.api;

/**
 * The merge server's answer as JJYXHttpManage.doHttpReqeust parses it: code, msg and data.
 */
public class BaseResponse<T> {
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
