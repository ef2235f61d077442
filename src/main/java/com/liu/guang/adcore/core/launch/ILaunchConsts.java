/*
 * Shared string constants for launch parameters: the launch type names and the keys used in launch
 * JSON and intent extras.
 */
package com.liu.guang.adcore.core.launch;

public interface ILaunchConsts {

    /**
     * Names used as the type value of a launch, as in the type argument of LaunchUtils.makeLaunch
     * and the "type" intent extra.
     */
    interface LaunchType {
        String LAUNCH_MAIN = "launch_main";

        String GENERAL_DIALOG = "generalDialog";
        String JDD_FIRST_DIALOG = "jddFirstDialog";
        String ZJTX_NEW_USER_DIALOG = "zjtxNewUserDialog";
        String LUCK_REVERSAL = "luckReversal";
        String QZX_SIGN_IN_DIALOG = "qzxSignInDialog";

        // 提现页
        String WITHDRAW = "withdraw";
        // 签到页
        String SIGN = "scenesdk_sign";
        String SIGN_FULI = "sign_fuli";

        String BQ_GAME = "bqgame";
        String EXCHANGE = "exchange";
        String WHEEL = "wheel";
        String NEWS = "news";
        String VIDEO = "video";
        String WEBVIEW = "webview";
        String TUIA = "tuia";
        String WALL = "wall";
        String OWNER_JUMP_PROTOCOL = "ownerJumpProtocol";

        //小说跳转类型
        String NOVEL = "novel";

        // 小程序类型
        String MINI_PROGRAM = "miniprogram";
        //分享小程序类型
        String SHARE_MINIPROGRAM = "share_miniprogram";

        // 外部广告
        String EXTERNAL_AD = "external";

        String COMMONAD_DOWNLOAD = "commonad_download";
        String MUSTANG_DOWNLOAD = "mustang_download";

        String IDIOM_ANSWER = "idiom_answer";

        String CSJ_GAME = "csj_game";

        String PIPI_GAME = "pipi_game";
    }


    /**
     * Names for where a launch was started from.
     */
    interface StartFromType {
        String PUSH = "push";
    }

    String KEY_OPEN_FROM = "open_from";
    /**
     * injectBackRouteIntoIntent uses this key both to read the param object and as the intent
     * extra name, so the value passes through under the same key.
     */
    String KEY_BACK_ROUTE = "back_route";
}
