package com.android.volley.common.network.core;

/**
 * 服务端返回结构 {code, msg, data}
 */
public class ResponseBean<T> {
    public int code;
    public String msg;
    public T data;
}
