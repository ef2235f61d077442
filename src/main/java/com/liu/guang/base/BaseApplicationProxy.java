/*
 * Static holder for the Application. init stores it, records whether logging is enabled as the
 * debug flag, keeps the HTTPS capture choice, and sets up BaseConstants.Path. getContext throws
 * IllegalStateException until init has run.
 */
package com.liu.guang.base;

import android.app.Application;
import android.content.Context;

import com.liu.guang.base.common.BaseConstants;
import com.liu.guang.base.utils.log.LogUtils;

public class BaseApplicationProxy {

    private static Application sApplication;

    private static boolean isDebug;

    //是否抓包
    private static boolean isEnableHttpsCapture;

    public static void init(Application application, boolean isEnableHttpsCapture) {
        sApplication = application;
        isDebug = LogUtils.isLogEnable();
        BaseApplicationProxy.isEnableHttpsCapture = isEnableHttpsCapture;
        BaseConstants.Path.init(sApplication);
    }

    /**
     * Capture is reported only when logging was also enabled at init time.
     */
    public static boolean isEnableHttpsCapture() {
        return isDebug && isEnableHttpsCapture;
    }

    public static Context getContext() {
        if (sApplication == null) {
            throw new IllegalStateException("please init first");
        }
        return sApplication.getApplicationContext();
    }

}
