/*
 * Reaches optional debug-support classes by name through reflection, so this code compiles and
 * links even when those classes are absent from the build. Each method catches Exception and
 * prints it, then falls back to null, -1 or doing nothing, so a missing class or method only
 * produces a stack trace.
 */
package com.liu.guang.debug;

import android.app.Activity;
import android.app.Application;

import com.liu.guang.base.log.LogConfigE;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class DebugHelper {

    public static void checkCatch(Application context) {
        try {
            Class<?> clazz = Class.forName("com.liu.guang.support.debug.check.CheckImpl");

            Method create = clazz.getDeclaredMethod("create");
            create.setAccessible(true);
            // create is static, so it is invoked with a null receiver, and its result becomes the
            // instance used for checkCatch.
            Object thiz = create.invoke(null);

            Method checkCatch = clazz.getDeclaredMethod("checkCatch", Application.class);
            checkCatch.setAccessible(true);
            checkCatch.invoke(thiz, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LogConfigE[] getCacheEnableLog() {
        LogConfigE[] logConfigES = null;
        try {
            Class<?> clazz = Class.forName("com.liu.guang.support.debug.ADLogPageDebug");
            Method getCacheEnableLog = clazz.getDeclaredMethod("getCacheEnableLog");
            getCacheEnableLog.setAccessible(true);
            // The cast expects the method to return LogConfigE[], and the result stays null if
            // anything fails.
            logConfigES = (LogConfigE[]) getCacheEnableLog.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logConfigES;
    }

    /**
     * 显示调试页面
     */
    public static void showDebugPage(Activity activity) {
        try {
            Class<?> clazz = Class.forName("com.liu.guang.support.debug.DebugPage");

            Constructor<?> create = clazz.getDeclaredConstructor(Activity.class);
            // No setAccessible is called on this constructor, so it must already be accessible to
            // this class.
            Object thiz = create.newInstance(activity);

            Method show = clazz.getDeclaredMethod("show");
            show.setAccessible(true);
            show.invoke(thiz);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getAppVersionCodeFromProperties() {
        try {
            String versionCode = getProperties("temp_appversioncode", "0");
            // Returns -1 when the lookup fails and yields null, or when the value is not an
            // integer and parseInt throws into the catch.
            if (versionCode != null) return Integer.parseInt(versionCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public static String getChannelFromProperties() {
        return getProperties("temp_channel", null);
    }

    private static String getProperties(String key, String def) {
        try {
            Class<?> cls = Class.forName("com.liu.guang.support.debug.TestCommonUseProperties");
            Method getInstance = cls.getDeclaredMethod("getInstance");
            Object obj = getInstance.invoke(null);
            Method getProperties = cls.getDeclaredMethod("getProperties", String.class, String.class);
            getProperties.setAccessible(true);
            return (String) getProperties.invoke(obj, key, def);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failure returns null rather than def, so the caller's default applies only when the
            // lookup itself succeeds.
            return null;
        }
    }
}
