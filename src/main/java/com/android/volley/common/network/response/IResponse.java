package com.android.volley.common.network.response;

/**
 * 网络请求回调，T 为 data 字段解析后的类型
 */
public interface IResponse<T> {

    void onSuccess(T data);

    void onFailure(String code, String msg);
}
