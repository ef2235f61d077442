/*
 * String keys, int codes and JavaScript snippets shared by the web code, grouped in nested
 * interfaces. Every field in an interface is implicitly public static final, so the modifiers
 * written on some of them change nothing.
 */
package com.liu.guang.adcore.web;

public interface IWebConsts {

    interface Key{
        public static final String KEY_PHEAD = "phead";
        public static final String KEY_AD_HEAD = "adHead";
        public static final String KEY_DATA = "data";
    }

    interface ParamsKey{
        /**
         * Lookups use the string values, which often differ from the constant names: URL is
         * "htmlUrl", WITHHEAD is "withHead" and IS_SHOW_PROGRESS_BAR is "showProgressBar".
         */
        public static final String TAKEOVER_BACK_PRESSED = "takeOverBackPressed";
        public static final String START_FROM = "start_from";
        public static final String POST_DATA = "postData";
        public static final String TITLE="title";
        public static final String URL="htmlUrl";
        public static final String WITHHEAD = "withHead";
        public static final String AD_ID="adId";
        public static final String USEPOST = "usePost";
        public static final String BACK_LAUNCH_PARAMS = "backLaunchParams";
        public static final String STATUS_BAR_LIGHT = "statusBarLight";
        public static final String BACK_ICON_LIGHT = "backIconLight";
        public static final String ACTIONBAR_TITLE_COLOR = "actionbarTitleColor";
        public static final String ACTIONBAR_COLOR = "actionbarColor";
        public static final String IS_SHOW_PROGRESS_BAR = "showProgressBar";
        public static final String IS_FULL_SCREEN = "isFullScreen";
        public static final String WHEN_LOGIN_RELOAD_PAGE = "whenLoginReloadPage";
        public static final String SHOW_TITLE = "showTitle";
        public static final String EXTRA_PARAM = "extraParam";

        public static final String CONTROL_PAGE_BACK = "controlPageBack";

        public static final String SHOW_TOOLBAR = "showToolbar";
        public static final String STYLE = "style";
        /**
         * The value is spelled "callbackWhenResumAndPause" and must be matched exactly as written.
         */
        public static final String CALL_BACK_WHEN_RESUM_AND_PAUSE = "callbackWhenResumAndPause";

        public static final String INJECT_JS = "injectJS";
        public static final String INJECT_JSInterface = "injectJavascriptInterface";

        public static final String SHARE_ACTION = "shareAction";


    }

    /**
     * H5 tip type
     */
    interface TipType {
        /**
         * Four distinct codes from 1 to 4, forming a show and hide pair for each of two tips.
         */
        int SHOW_ENERGY_COUNTDOWN_TIP = 0x01;
        int HIDE_ENERGY_COUNTDOWN_TIP = 0x02;
        int SHOW_ENERGY_COUNTDOWN_CLOSE_TIP = 0x03;
        int HIDE_ENERGY_COUNTDOWN_CLOSE_TIP = 0x04;
    }

    /**
     * H5 JS methods
     */
    interface JS{
        /**
         * Values ending in "()" are complete no-argument calls in javascript: URL form.
         */
        public static final String METHOD_ON_PAUSE = "javascript:onPause()";
        public static final String METHOD_ON_RESUME = "javascript:onResume()";
        public static final String METHOD_ON_BACKPRESSED = "javascript:onBackPressed()";
        public static final String METHOD_REFRESH = "javascript:refresh()";
        public static final String METHOD_HANDLE_EVENT = "javascript:handleEvent()";
        /**
         * These three carry no argument list, so they form a call only once one is appended.
         */
        public static final String METHOD_CLOSEAD = "javascript:onCloseAd";
        public static final String METHOD_AD_VIEW_LISTENER = "javascript:adViewListener";
        public static final String METHOD_ON_NOTIFY_WEB_MESSAGE = "javascript:onNotifyWebMessage()";
        public static final String METHOD_SDK_AD_LISTENER = "javascript:sdkAdListener";
        /**
         * Unlike the others, this is a bare name with no "javascript:" prefix.
         */
        public static final String METHOD_GET_H5_DATA = "getDataFromH5";
    }
}
