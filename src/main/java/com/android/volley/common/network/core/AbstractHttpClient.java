package com.android.volley.common.network.core;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.android.volley.common.network.request.IRequestHandler;
import com.android.volley.common.network.response.IResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 网络请求客户端基类：地址、请求头与回调泛型的解析
 */
public abstract class AbstractHttpClient implements IRequestHandler {

    protected String buildUrl(String url) {
        return url;
    }

    protected HashMap<String, String> buildHeaders(HashMap<String, String> headers) {
        return headers;
    }

    /**
     * IResponse<T> 的 T，取不到时为 Object
     */
    protected Type getRawType(IResponse<?> iResponse) {
        for (Type type : iResponse.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == IResponse.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }

    /**
     * data 为数组时的类型：T 本身是 List 时为 T，否则为 List<T>
     */
    protected Type getListType(IResponse<?> iResponse) {
        Type rawType = getRawType(iResponse);
        if (rawType instanceof ParameterizedType && ((ParameterizedType) rawType).getRawType() == List.class) {
            return rawType;
        }
        return new ParameterizedTypeImpl(new Type[]{rawType}, null, List.class);
    }
}
