package com.liu.guang.base.services.function.common;

public interface CallBackErrorListener {

    void onError(CommonResp commonResp);
}
