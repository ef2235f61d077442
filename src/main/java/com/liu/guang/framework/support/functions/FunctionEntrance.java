package com.liu.guang.framework.support.functions;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.liu.guang.adcore.core.launch.LaunchUtils;
import com.liu.guang.base.BaseFragment;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;
import cn.obsadex.internal.enc.TransformA;
import com.liu.guang.major.activity.LGSdkWebFragment;

/**
 * @Description 功能入口
 */
public class FunctionEntrance {
    /**
     * 跳转用户反馈
     */
    public static void launchUserFeedBackActivity(Context context) {
        // Opens the page through a webview JSON route; the URL is spliced in as raw text, so it
        // must not contain a double quote.
        LaunchUtils.launch(context, "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""+ NetSeverUtils.getHost2()+ "scenead-frontend/user/feedback"+"\",\"withHead\":true,\"title\":意见反馈}}");
    }
    /**

     * 跳转用户反馈

     */
    public static BaseFragment launchUserFeedBackActivity() {

        // This overload returns a fragment for the caller to host instead of launching a page.
        LGSdkWebFragment fragment = LGSdkWebFragment.newInstance();
        fragment.setUrl(NetSeverUtils.getHost2()+ "scenead-frontend/user/feedback");
        return fragment;
    }

    /**
     * 跳转隐私政策页面
     *
     * @param context
     */
    public static void launchPolicyPage(Context context) {
        IModuleSceneAdProvider moduleSceneAdProvider = ModuleProvider.getProvider(IModuleSceneAdProvider.class);
        String prdId = moduleSceneAdProvider.getPrdId();
        String channel = moduleSceneAdProvider.getCurChannel();
        String pastUrl = moduleSceneAdProvider.getPolicyPageUrl();
        // Here type=1 is the privacy policy; the sibling methods use 2 for the agreement, 3 for
        // the third-party SDK list, 4 for the personal data list and 5 for permissions.
        String url = NetSeverUtils.getHost2()+ "scenead-frontend/agreement?type=1&prdId="+prdId+"&channel="+channel;
        // A URL configured by the provider takes precedence; the built one is used only when that
        // is null or empty.
        String url1 = TextUtils.isEmpty(pastUrl)? url:pastUrl;
        LaunchUtils.launch(context, "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""+url1+"\",\"withHead\":true,\"title\":隐私政策}}");
    }

    /**
     * 跳转用户协议页面
     */
    public static void launchAgreementPage(Context context) {
        IModuleSceneAdProvider moduleSceneAdProvider = ModuleProvider.getProvider(IModuleSceneAdProvider.class);
        String prdId = moduleSceneAdProvider.getPrdId();
        String channel = moduleSceneAdProvider.getCurChannel();
        String pastUrl = moduleSceneAdProvider.getAgreementPageUrl();
        String url = NetSeverUtils.getHost2()+ "scenead-frontend/agreement?type=2&prdId="+prdId+"&channel="+channel;
        // Same fallback as the policy page: the configured agreement URL wins when it is
        // non-empty.
        String url1 = TextUtils.isEmpty(pastUrl)? url:pastUrl;
        LaunchUtils.launch(context, "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""+url1+"\",\"withHead\":true,\"title\":用户协议}}");
    }
    /**
     * 应用权限详情
     *
     * @param context
     */
    public static void appPermissionsPage(Context context) {
        IModuleSceneAdProvider moduleSceneAdProvider = ModuleProvider.getProvider(IModuleSceneAdProvider.class);
        String prdId = moduleSceneAdProvider.getPrdId();
        String channel = moduleSceneAdProvider.getCurChannel();
        // Unlike the policy and agreement pages, this page has no configurable override.
        String url = NetSeverUtils.getHost2()+ "scenead-frontend/agreement?type=5&prdId="+prdId+"&channel="+channel;
        LaunchUtils.launch(context, "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""+ url+"\",\"withHead\":true,\"title\":权限列表}}");
    }
    /**
     * 第三方SDK列表
     *
     * @param context
     */
    public static void relyThirdSDKPage(Context context) {
        IModuleSceneAdProvider moduleSceneAdProvider = ModuleProvider.getProvider(IModuleSceneAdProvider.class);
        String prdId = moduleSceneAdProvider.getPrdId();
        String channel = moduleSceneAdProvider.getCurChannel();
        String url = NetSeverUtils.getHost2()+ "scenead-frontend/agreement?type=3&prdId="+prdId+"&channel="+channel;
        LaunchUtils.launch(context, "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""+ url+"\",\"withHead\":true,\"title\":第三方SDK列表}}");
    }
    /**
     * 设置入口
     *
     * @param context
     */
    public static void launchSettingActivity(Context context) {
        // The settings page takes no prdId or channel.
        String url = NetSeverUtils.getHost2()+ "scenead-frontend/entry-set";
        LaunchUtils.launch(context, "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""+ url+"\",\"withHead\":true,\"title\":隐私设置}}");
    }
    /**
     * 个人信息收集清单
     *
     * @param context
     */
    public static void launchUserDataList(Context context) {
        IModuleSceneAdProvider moduleSceneAdProvider = ModuleProvider.getProvider(IModuleSceneAdProvider.class);
        String prdId = moduleSceneAdProvider.getPrdId();
        String channel = moduleSceneAdProvider.getCurChannel();
        String url = NetSeverUtils.getHost2()+ "scenead-frontend/agreement?type=4&prdId="+prdId+"&channel="+channel;
        LaunchUtils.launch(context, "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""+ url+"\",\"withHead\":true,\"title\":个人信息收集清单}}");
    }
    /**
     * 应用设置界面
     */
    public static void launchAppSystemSetting() {
        AppUtils.launchAppDetailsSettings();
    }
    /**
     * 跳转到站内信
     *
     * @param context
     */
    public static void launchInternalMessage(Context context) {
        IModuleSceneAdProvider moduleSceneAdProvider = ModuleProvider.getProvider(IModuleSceneAdProvider.class);
        String prdId = moduleSceneAdProvider.getPrdId();
        // Without a device id, the query parameter is sent empty.
        String deviceId = "";
        if (!TextUtils.isEmpty(moduleSceneAdProvider.getDeviceId())) {
            try {
                deviceId = TransformA.encrypt(moduleSceneAdProvider.getDeviceId());
            } catch (Exception e) {
                // An encryption failure is not swallowed; it reaches the caller as an unchecked
                // exception and the page is not opened.
                throw new RuntimeException(e);
            }
        }
        String url = NetSeverUtils.getHost2()+ "scenead-frontend/notifyMsg-page?prdId="+prdId+"&deviceId="+deviceId;
        // No withHead or title is passed, unlike the other pages.
        LaunchUtils.launch(context, "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""+ url+"\"}}");
    }
}
