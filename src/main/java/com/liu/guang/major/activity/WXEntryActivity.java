package com.liu.guang.major.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.liu.guang.base.services.IWeChatProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers login and pay requests by starting this activity. The response goes to
 * IWeChatProvider with tempFrom, the source WeChatProvider recorded when it sent the request.
 * Handling a response needs no app id: the request was sent with it. An intent that is not
 * WeChat's answer closes it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static int tempFrom;

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, null, false);
        if (!mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ModuleProvider.getProvider(IWeChatProvider.class).notifyOnResp(tempFrom, baseResp);
        finish();
    }
}
