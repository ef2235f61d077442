/*
 * Groups constants shared by the web layer: JavaScript snippets to run in the page, intent extra
 * keys for the web screen, JSON keys and tip type codes.
 */
package com.belrovex.web;

public interface IWebConsts {

    interface JS {
        /**
         * Values prefixed with javascript: are scripts for the web view; the refresh and lifecycle
         * ones already end in an empty call, while the listener ones are bare function names.
         */
        String METHOD_SDK_AD_LISTENER = "javascript:sdkAdListener";
        String METHOD_AD_VIEW_LISTENER = "javascript:adViewListener";
        String METHOD_CLOSEAD = "javascript:onCloseAd";
        String METHOD_REFRESH = "javascript:refresh()";
        String METHOD_GET_H5_DATA = "getDataFromH5";
        String METHOD_ON_PAUSE = "javascript:onPause()";
        String METHOD_ON_RESUME = "javascript:onResume()";
        String METHOD_ON_BACKPRESSED = "javascript:onBackPressed()";
        String METHOD_ON_NOTIFY_WEB_MESSAGE = "javascript:onNotifyWebMessage()";

        String METHOD_HANDLE_EVENT = "javascript:handleEvent()";
    }

    interface ParamsKey {
        /**
         * These names match the literal extra names that XXWebActivity reads in parseIntentExtras
         * and writes in start, so a change here must be made there too.
         */
        String URL = "htmlUrl";
        String TITLE = "title";
        String WITHHEAD = "withHead";
        String USEPOST = "usePost";
        String POST_DATA = "postData";
        String STYLE = "style";
        String SHOW_TOOLBAR = "showToolbar";
        String BACK_LAUNCH_PARAMS = "backLaunchParams";
        String TAKEOVER_BACK_PRESSED = "takeOverBackPressed";
        String EXTRA_PARAM = "extraParam";
        String SHOW_TITLE = "showTitle";
        String IS_FULL_SCREEN = "isFullScreen";
        String WHEN_LOGIN_RELOAD_PAGE = "whenLoginReloadPage";
        String CALL_BACK_WHEN_RESUM_AND_PAUSE = "callbackWhenResumAndPause";
        String CONTROL_PAGE_BACK = "controlPageBack";

        String INJECT_JS = "injectJS";
        String INJECT_JSInterface = "injectJavascriptInterface";

        String IS_SHOW_PROGRESS_BAR = "showProgressBar";

        String START_FROM = "start_from";
        String ACTIONBAR_COLOR = "actionbarColor";
        String ACTIONBAR_TITLE_COLOR = "actionbarTitleColor";
        String BACK_ICON_LIGHT = "backIconLight";
        String STATUS_BAR_LIGHT = "statusBarLight";
        String SHARE_ACTION = "shareAction";
        String AD_ID = "adId";
    }

    interface Key {

        String KEY_DATA = "data";
        String KEY_AD_HEAD = "adHead";
        String KEY_PHEAD = "phead";
    }

    interface TipType {
        /**
         * Show and hide codes come in pairs: 1 and 2 for the countdown tip, 3 and 4 for its close
         * tip.
         */
        int SHOW_ENERGY_COUNTDOWN_TIP = 1;
        int HIDE_ENERGY_COUNTDOWN_TIP = 2;
        int SHOW_ENERGY_COUNTDOWN_CLOSE_TIP = 3;
        int HIDE_ENERGY_COUNTDOWN_CLOSE_TIP = 4;
    }

}
