package com.chad.library.b;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import cn.obsadex.internal.lifecycle.ActivityManagerUtils;
import cn.obsadex.internal.utils.DeviceIdUtils;
import cn.obsadex.internal.utils.KeyValueUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.common.network.Net;
import com.android.volley.common.network.NetParams;
import com.android.volley.common.network.response.IResponse;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.Utils;

import java.lang.ref.WeakReference;

import kotlin.Triple;

public class BlackHelp {
    private WeakReference<Context> contextRef;
    private static final String BLACK_DEVICE = "BLACK_DEVICE";
    private static final BlackHelp INSTANCE = new BlackHelp();
    private boolean register = false;

    private BlackHelp() {
    }

    public static BlackHelp getInstance() {
        return INSTANCE;
    }

    /**
     * 是否黑名单
     *
     * @return
     */
    public boolean forbid() {
        boolean forbid = PackageUtil.getInstance().isAppInstall();
        boolean forbid2 = RecordCheckUtils.isRecording(Utils.getApp());

        boolean black = black();

        boolean result = forbid || forbid2 || black;
        if (result) {
            netBlack(false);
        }
        return result;
    }

    public Triple<Boolean, Boolean, Boolean> forbidParticular() {
        boolean forbid = forbid();

        boolean forbid1 = PackageUtil.getInstance().isAppInstall();
        boolean isRecording = RecordCheckUtils.isRecording(Utils.getApp());

        return new Triple<>(forbid, forbid1, isRecording);
    }

    /**
     * 注册录屏监听
     */
    public void register(Context context) {
        LogUtils.d("applog-ad 自动关闭广告", "注册监听");
        if (register) {
            return;
        }
        LogUtils.d("applog-ad 自动关闭广告", "注册监听成功");
        contextRef = new WeakReference<>(context);
        Context context1 = contextRef.get();
        if (context1 != null) {
            RecordCheckUtils.registerRecordCallback(context1, () -> {
                //调用黑名单接口
                netBlack(true);

                killAll();
                trackBlackEvent("关闭广告页面", true);
            });
        }
    }

    public void unRegister() {
        register = false;

        LogUtils.d("applog-ad 自动关闭广告", "监听解绑");
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null)
                RecordCheckUtils.unRegisterRecordCallback(context);
        }
        contextRef = null;
    }

    public void killAll() {
        try {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApp().startActivity(home);

            ActivityUtils.finishAllActivities();

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                try {
                    int pid = Process.myPid();
                    Process.killProcess(pid);
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 调用接口拉黑当前设备，只调用一次
     */
    private void netBlack(boolean record) {
        if (!KeyValueUtils.getBoolean(BLACK_DEVICE)) {
            trackBlackEvent("拉黑设备id和oaid", record);

            KeyValueUtils.setBoolean(BLACK_DEVICE, true);
            Net.post(NetParams.getUrl("tool-appbase-service/api/bla/add"))
                    .execute(new IResponse<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            KeyValueUtils.setBoolean(BLACK_DEVICE, true);

                            LogUtils.d("applog-ad 自动关闭广告", "当前设备 ：" +
                                    DeviceIdUtils.getAndroidId(Utils.getApp()) +
                                    "   拉黑：" + (result != null && result.getBooleanValue("success")));
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            LogUtils.d("applog-ad", "当前设备 ：请求失败");
                        }
                    });
        } else {
            LogUtils.d("applog-ad 自动关闭广告", "当前设备 ：" +
                    DeviceIdUtils.getAndroidId(Utils.getApp()) +
                    "   已调用拉黑接口");
        }
    }

    private boolean black() {
        return KeyValueUtils.getBoolean(BLACK_DEVICE);
    }

    /**
     * 埋点：业务录屏拉黑事件
     *
     * @param state 状态
     */
    public void trackBlackEvent(String state, boolean recording) {
        StringBuilder sb = new StringBuilder();

        if (RecordCheckUtils.isRecording(Utils.getApp()) || recording) {
            sb.append("录屏");
        }

        if (PackageUtil.getInstance().isAppInstall()) {
            sb.append("黑包名");
        }

        if (black()) {
            sb.append("调用成功过拉黑接口");
        }

        String object_string = ActivityManagerUtils.isBackground() ? "后台回到前台" : "前台加载广告";

        trackEvent("app_activity",
                "activity_name", "业务录屏拉黑",
                "activity_state", state,
                "object_string", object_string,//后台回到前台||前台加载广告
                "object_string1", sb.toString()
        );
    }

    public void trackBlackEvent(String state) {
        trackBlackEvent(state, false);
    }

    private void trackEvent(String eventName, String... args) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            for (int i = 0; i < args.length; i += 2) {
                jsonObject.put(args[i], i + 1 < args.length ? args[i + 1] : "");
            }
            SensorsAnalyticsUtil.trackEvent(eventName, jsonObject);
        } catch (Exception e) {
        }
    }

}
