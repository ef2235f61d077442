/*
 * Writes diagnostic messages about SDK setup and runtime events to the log under one tag, and only
 * when LGSdk reports debug mode. Each static method is a hook that other SDK code calls at a
 * matching moment: pre-init, init, attribution, behavior and label reporting, device-ID lookup, ad
 * source setup, ad load and show, and in-app purchase orders. Normal results are logged at info
 * level. Likely misconfigurations are logged at error level with a hint. The only shared state is
 * a lazily created set of ad source types already logged, so each source's version is printed only
 * once per process.
 */
package com.liu.guang.debug;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.AdPreLoader;
import com.liu.guang.adcore.ad.loader.AdReflectVersionUtils;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.adcore.core.bean.ErrorInfo;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.chad.library.a.k.DeviceActivateBean;
import com.liu.guang.deviceActivate.PrivacyManager;
import com.liu.guang.standard.CheckMarketStandardUtil;

import java.util.HashSet;

/**
 * @desc 日志打印 (debug模式时有用)
 */
public class LogMts {
    /** 记录已输出过版本信息的广告源 */
    public static HashSet<String> sAdSourceLog;

    /**
     * Shared tag for every message here, so all of them can be filtered together in logcat.
     */
    private static final String TAG = "LG_MTS";

    /**
     * sdk版本号
     */
    static final String VERSION = "3.11.0.1";

    /**
     * 预初始化
     */
    public static void preInit(boolean isDisableAndroidId) {
        // Each public method starts with this debug check, so release builds do no string building
        // or lookups here.
        if (!LGSdk.isDebug()) {
            return;
        }
        // The disable flag or an agreed privacy policy counts as OK; otherwise an error explains
        // how to disable the Android ID before consent.
        if (isDisableAndroidId ||PrivacyManager.getInstance().hasAgreePrivacy() ) {
            LogUtils.logi(TAG, "【预初始化】");
        } else {
            LogUtils.loge(TAG, "【预初始化】检测未禁用安卓id，若还未同意隐私协议，请先调用 LGSdk.disableAndroidId(this, false)");
        }
    }

    /**
     * 初始化
     */
    public static void init(final LGSdkParams params) {
        // A null params object skips the whole init report, including the two delayed checks
        // scheduled below.
        if (!LGSdk.isDebug() || params == null) {
            return;
        }
        LogUtils.logi(TAG, "【初始化】sdk版本："+VERSION);

        // 1、输出接口环境（服务器），netMode为1表示正式服
        String env = "【初始化】接口环境" + (params.getNetMode() == 1 ? "正式服" : "测试服")
                + (params.isDebug() ? "，debug调试模式" : "，release正式模式");
        // Only netMode 1 combined with release mode counts as a production setup; any other mix is
        // logged as an error with the correct launch settings.
        if (params.getNetMode() == 1 && !params.isDebug()) {
            LogUtils.logi(TAG, env);
        } else {
            LogUtils.loge(TAG, env + "（注意：上线包netMode设置INetMode.OFFICIAL，isDebug设置false）");
        }

        // 2、输出产品id/渠道号
        String channel = LGSdk.getCurChannel();
        // The packaging hint is appended for every channel except the string "0".
        LogUtils.logi(TAG, "【初始化】产品id是" + params.getPrdid() + ", 渠道号是" + channel
                + (("0".equals(channel)) ? "" : "(提示：若是上传中台开发者打包机的母包，渠道号不能设置)" ));

        //3、母包子包配置
        LogUtils.logi(TAG, "【初始化】广告配置是"+ (params.isSupportGroupPackages()?"子包模式" : "非子包模式"));

        // 4、识别出设备Id
        String deviceId = LGSdk.getDeviceId(LGSdk.getApplication());
        String androidId = Machine.getDeviceAndroidId(LGSdk.getApplication());
        // A device ID that differs from the machine's Android ID means one was overridden, so the
        // mismatch is flagged as an error. deviceId must be non-null for equals to be called on
        // it.
        if (!deviceId.equals(androidId)) {
            LogUtils.loge(TAG, "【初始化】设备id是" + deviceId + "(设备默认Id是 " + androidId + ", 请检查是否调用LGSdk.deviceId()模拟了设备id，上线记得去掉)");
        } else {
            LogUtils.logi(TAG, "【初始化】设备id是" + deviceId);
        }


        // Keywords are joined with a trailing comma, e.g. {"a","b"} gives "a,b,"; a null or empty
        // array logs nothing.
        if (LGSdk.getParams().getMaskKeywords()!=null && LGSdk.getParams().getMaskKeywords().length>0) {
            StringBuilder value = new StringBuilder();
            for (String keyWord : LGSdk.getParams().getMaskKeywords()) {
                value.append(keyWord).append(",");
            }
            LogUtils.logi(TAG, "设置屏蔽素材关键字为：" + value.toString());
        }

        //5.合规：未调用停运/注销检测方法
        ThreadUtils.runInUIThreadDelayed(() -> {
            // Runs on the UI thread 5000 ms after init. If the check method tracked under index 0
            // has not been used by then, an error is logged.
            if (!CheckMarketStandardUtil.isUsed(0) ) {
                LogUtils.loge(TAG, "【合规】未调用停运/注销检测方法，请在初始化sdk后，根据LGSdk.checkAppUnusable()返回应用状态判断是否拦截，不让用户进入app");
            }
        }, 5000L);

        // 6、广告位未预拉取
        ThreadUtils.runInUIThreadDelayed(() -> {
            // Checked 60000 ms after init, which gives the app a minute to start preloading before
            // the missing-preload error appears.
            if (!AdPreLoader.getInstance().hasPreLoadAd()) {
                LogUtils.loge(TAG, "【广告】未调用启动预加载LGSdk.preLoadAd()，请确认是否需要广告功能，要的话在开屏之后调用SceneAdSdk.preLoadAd()；");
            }
        }, 60000L);
    }

    /**
     * 归因
     * @param blackName  黑名单类型
     */
    public static void attribution(DeviceActivateBean deviceActivateBean, String blackName) {
        if (!LGSdk.isDebug()) {
            return;
        }
        // The blacklist hit and the attribution result are independent, so either, both or neither
        // may be logged.
        if (!TextUtils.isEmpty(blackName)) {
            LogUtils.logi(TAG, "【归因】命中黑名单："+blackName);
        }
        if (deviceActivateBean!=null) {
            LogUtils.logi(TAG, "【归因】结果：activityChannel是"+deviceActivateBean.activityChannel
                    +"，isNatureChannel是" + deviceActivateBean.isNatureChannel
                    +"，attributionType是 "+deviceActivateBean.attributionType
                    +"，winningIdea是"+deviceActivateBean.winningIdea);
        }
    }

    /**
     * 回传
     * @param isDrop 是否被拦截
     * @param isSend 是否真的上报
     */
    public static void commonBehavior(int code, String value, boolean isDrop, boolean isSend) {
        if (!LGSdk.isDebug()) {
            return;
        }
        String desc = "";
        // Known codes get a readable suffix, e.g. code 6 gives "（开屏ECPM）". Any other code gets an
        // empty suffix, and the raw number is still printed.
        if (5 == code) {
            desc = "（视频曝光次数ECPM）";
        } else if (6 == code) {
            desc = "（开屏ECPM）";
        } else if (7 == code) {
            desc = "（视频ECPM）";
        } else if (10 == code) {
            desc = "（自然日ARUP值变化）";
        } else if (10029 == code) {
            desc = "（24h内激活ARUP值变化）";
        } else if (10030 == code) {
            desc = "（24h内激活心跳）";
        }
        // isDrop takes precedence: a dropped event logs the interception even if isSend is true.
        // Otherwise isSend chooses between success and failure.
        if (isDrop) {
            LogUtils.loge(TAG, "【回传】自定义行为锚点code="+code+desc+"/value="+value+": 设备归因的计划没有配置该锚点，拦截上报");
        } else if (isSend) {
            LogUtils.logi(TAG, "【回传】自定义行为锚点code="+code+desc+"/value="+value+": 上报成功");
        } else {
            LogUtils.loge(TAG, "【回传】自定义行为锚点code="+code+desc+"/value="+value+": 上报失败");
        }
    }

    /**
     * 回传某个标签
     * @param isSend 是否真的上报
     */
    public static void commonLabel(String behavior, boolean isSend) {
        if (!LGSdk.isDebug()) {
            return;
        }
        if (isSend) {
            LogUtils.logi(TAG, "【回传】用户深度行为锚点" + behavior + ": 上报成功");
        } else {
            LogUtils.loge(TAG, "【回传】用户深度行为锚点" + behavior + ": 上报失败");
        }
    }


    /**
     * 数盟
     */
    public static void shuMeng(boolean isSuccess) {
        if (!LGSdk.isDebug()) {
            return;
        }
        if (isSuccess) {
            // Only the success branch reads the cdid from the SDK's MDID info. The failure branch
            // lists network, packaging and configuration causes.
            LogUtils.logi(TAG, "【数盟】cdId是" + LGSdk.getMdidInfo().getCdid());
        } else {
            LogUtils.loge(TAG, "【数盟】失败，以下是可能的原因："
                    + "1、网络问题，关掉代理或者试试热点；"
                    + "2、打包so被压缩，检查build.gradle是否添加了packagingOptions过滤libdu.so； "
                    + "3、包名是否正确，咨询中台运营是否在数盟平台配置该应用");
        }
    }


    /**
     * 广告源版本log
     */
    public static void adSourceInit(AdSource adSource) {
        if (!LGSdk.isDebug()) {
            return;
        }
        // The set is created on first use, so it stays null until an ad source is reported in
        // debug mode.
        if (sAdSourceLog==null) {
            sAdSourceLog = new HashSet<>();
        }

        // Deduplicated by real source type: a second source with the same type logs nothing. A
        // null adSource is ignored.
        if (adSource != null && !sAdSourceLog.contains(adSource.getRealSourceType())) {
            sAdSourceLog.add(adSource.getRealSourceType());
            AdReflectVersionUtils.VersionInfo versionInfo = AdReflectVersionUtils.reflectVersionInfoByAdSource(adSource.getRealSourceType());
            // The version found by reflection for the source type wins; the source's own version
            // name is used only when reflection returns null.
            LogUtils.logi(TAG, "【广告】广告源" + adSource.getRealSourceType()
                            + ", 版本：" + (versionInfo!=null ? versionInfo.getVersionName() : adSource.getVersionName())); // 优先展示反射获取的版本
        }
    }

    /**
     * 广告预加载
     */
    public static void adPreLoadStart() {
        if (!LGSdk.isDebug()) {
            return;
        }
        LogUtils.logi(TAG, "【广告】启动预加载");
    }

    /**
     * 广告加载成功
     * @param adLoader 用于打印stgId
     */
    public static void adLoadSuccess(String physicalSlotid, AdLoader adLoader) {
        if (!LGSdk.isDebug()) {
            return;
        }
        String logContent = "【广告】物理位" + physicalSlotid + "广告请求填充成功";
        // stgId is appended only when both the loader and its statistics bean exist.
        if (adLoader!=null && adLoader.getStatisticsAdBean()!=null) {
            logContent+= ", stgId="+ adLoader.getStatisticsAdBean().getStgId();
        }
        LogUtils.logi(TAG, logContent);
    }

    /**
     * 广告加载失败
     */
    public static void adLoadFailure(String physicalSlotid, String msg) {
        if (!LGSdk.isDebug()) {
            return;
        }
        String logContent = "【广告】物理位" + physicalSlotid + "广告请求填充失败";
        // On failure there is no loader, so stgId comes from the cached position config for the
        // slot, if one is cached.
        PositionConfigBean positionConfigBean = AdConfigCache.getAdConfigStatus(physicalSlotid);
        if (positionConfigBean!=null) {
            logContent += ", stgId=" + positionConfigBean.getStgId();
        }
        // msg must be non-null, because contains is called on it below. The keyword groups are
        // tested in order and only the first match adds a hint, e.g. a message containing both
        // "配置为空" and "加载失败" gets only the strategy-config hint.
        logContent += ", msg=" + msg;

        // 优化信息
        if (msg.contains("G策略列表为空")) {
            logContent += "。建议：检查子母包配置是否正确，即初始化supportGroupPackages若是子包配置则设置为true";
        } else if (msg.contains("配置不存在") || msg.contains("配置为空") || msg.contains("策略为空")) {
            logContent += "。建议：咨询运营是否没有配置策略";
        } else if (msg.contains("加载失败") || msg.contains("加载超时")) {
            logContent += "。建议：把stgId给运营配置一下兜底代码位提高填充率，或检查设备是否被拉黑";
        } else if (msg.contains("loader为空")) {
            logContent += "。建议：检查stgId下配置的广告源是否依赖";
        }

        // Logged at info level even though it reports a failure, unlike the error-level messages
        // in init.
        LogUtils.logi(TAG, logContent);
    }

    /**
     * 广告展示成功
     */
    public static void adShowSuccess(String slotId) {
        if (!LGSdk.isDebug()) {
            return;
        }
        LogUtils.logi(TAG, "【广告】物理位" + slotId + "展示成功");
    }

    /**
     * 广告展示失败
     */
    public static void adShowFailure(String slotId, ErrorInfo errorInfo) {
        if (!LGSdk.isDebug()) {
            return;
        }
        String logContent = "【广告】物理位" + slotId + "展示失败";
        // Without an ErrorInfo, only the slot and the failure are logged, with no code or message.
        if (errorInfo!=null) {
            logContent += ": code="+errorInfo.getCode()+", msg="+errorInfo.getMessage();
        }
        LogUtils.logi(TAG, logContent);
    }

    /**
     * 内购下单成功
     */
    public static void innerBuyOrderSuccess(String orderId) {
        if (!LGSdk.isDebug()) {
            return;
        }
        LogUtils.logi(TAG, "【内购】下单成功，orderId="+orderId+"，建议真实下单状态以服务器状态为准(orderId查询服务器状态)");
    }

    /**
     * 内购下单失败
     */
    public static void innerBuyOrderFailure(int errorCode, String msg) {
        if (!LGSdk.isDebug()) {
            return;
        }
        String addMsg = "";
        // Only two error codes get an extra hint; every other code logs just the code and message.
        switch (errorCode) {
            case 183002:
                // The hint names the server the SDK is set to, e.g. netMode 1 yields "正式服" and any
                // other value "测试服".
                addMsg = "，请找产品确认"
                        +((LGSdk.getParams().getNetMode()==1) ? "正式服":"测试服")
                        +"是否有配置该商品";
                break;
            case 183004:
                addMsg = "，请确认数盟接入是否正常";
                break;
            default:break;
        }
        LogUtils.logi(TAG, "【内购】下单失败，code="+errorCode+"，msg="+msg+addMsg);
    }
}
