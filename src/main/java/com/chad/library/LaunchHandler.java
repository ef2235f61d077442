package com.chad.library;

import android.app.Application;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.AppUtils;
import cn.obsadex.internal.utils.TestUtils;

import com.belrovex.ss.tools.Utils;
import com.chad.library.a.CsjAttributionInitializer;
import com.chad.library.a.DeviceActivateManagement;
import com.chad.library.a.OaidHelper;
import com.chad.library.a.ShuMengManager;
import com.chad.library.a.i.IDeviceAttributionCallback;
import com.chad.library.a.n.INetResponse;
import com.chad.library.a.n.NetModel;
import com.chad.library.b.SensorsAnalyticsUtil;
import com.telnonia.unionad.k8.a.SdkBootstrap;
import com.telnonia.unionad.k8.b.InitParams;

import org.json.JSONObject;

/**
 * 启动流程中 SDK 的步骤（AbstractStartActivity 调用）
 */
public class LaunchHandler {

    /**
     * 同意隐私协议后初始化：统计，以及归因所需的巨量归因、数盟、OAID 和游客登录
     */
    public static void initAll() {
        Application application = Utils.getApp();
        SensorsAnalyticsUtil.initSensorData(application);
        DeviceActivateManagement.getInstance().init();
        initAttribution(application);
    }

    /**
     * 归因等待的各项：归因 SDK、数盟 id、OAID 与游客登录
     */
    public static void initAttribution(Application application) {
        CsjAttributionInitializer.getInstance().init(application);
        ShuMengManager.getInstance().initShuMengSDK(application);
        OaidHelper.getInstance(application).getOaid(application, null);
        NetModel.loginByAdHead(new INetResponse() {
            @Override
            public void onResponse(JSONObject response) {
            }

            @Override
            public void onErrorResponse(String errorMessage) {
            }
        });
    }

    /**
     * 设备激活归因，结果（失败时 code 非 200）交给 callback
     */
    public static void deviceActivate(int code, IDeviceAttributionCallback callback) {
        DeviceActivateManagement.getInstance().deviceActivate(code, callback);
    }

    /**
     * App 可用且为非自然量：启动广告 SDK（归因已知，SdkBootstrap 据此选择隐私控制）
     */
    public static void initOther() {
        SdkBootstrap.init(Utils.getApp(), new InitParams.Builder()
                .appId(AppBase.getInstance().getGromoreAppId())
                .appName(AppUtils.getAppName())
                .debug(TestUtils.isDebug())
                .build());
    }
}
