/*
 * Wraps android.util.Log with several gates. Every call first needs sDebug and a tag not disabled
 * by LogManagement, then fixTag puts "lgsdk_" in front of the tag. The i, d, w and v calls also
 * pass LogLevel.canShow, while loge and logd with a Throwable skip that level check. Long i, d and
 * v messages are split into 4000-character pieces. Error and info lines can also be appended to a
 * file through FileUtil, and saveLocal hands out a WriteLogger for a named file.
 */
package com.liu.guang.base.utils.log;

import android.text.TextUtils;
import android.util.Log;

import com.liu.guang.base.common.BaseConstants;
import com.liu.guang.base.log.LogManagement;
import com.liu.guang.base.utils.FileUtil;

/**
 * 打印日志控制类，只在条件都成立的情况下才会打印日志。即除了 sDebug 为真，还要判断对应 Tag 的日志级别。
 */
public class LogUtils {
    /**
     * A negative level tells LogLevel.canShow to derive the level from the tag.
     */
    private static final int LEVEL_NOT_SET = -1;

    /**
     * log 没有指定 tag 时，使用的默认 tag
     */
    private static final String DEFAULT_LOG_TAG = "lgsdk";

    /**
     * 单条日志的最大字符数，超过时对日志进行拆分打印。
     */
    public static final int MAX_LOG_CHAR_COUNT = 4000;

    /**
     * 打印的最大行数
     */
    public static final int MAX_PRINT_LINE = 4;

    private static boolean sDebug;

    public static void setDebug(boolean isDebug) {
        sDebug = isDebug;
    }

    public static boolean isLogEnable() {
        return sDebug;
    }

    private static boolean isEnablePrintLog(String logTag) {
        return sDebug && !LogManagement.getInstance().isDisEnable(logTag);
    }

    /**
     * A Throwable without a message is sent to printStackTrace instead of Logcat. One with a
     * message logs only that text, without the stack trace.
     */
    public static void loge(String tag, Throwable tr) {
        if (!isEnablePrintLog(tag)) {
            return;
        }
        String message = tr.getMessage();
        if (message == null) {
            tr.printStackTrace();
        } else {
            loge(tag, message);
        }
    }

    public static void loge(String tag, String msg, boolean needSaveLog) {
        if (!isEnablePrintLog(tag)) {
            return;
        }
        tag = fixTag(tag);
        if (msg != null) {
            Log.e(tag, msg);
            if (needSaveLog) {
                // Each saved line looks like "E/lgsdk_x:text" followed by CRLF, using the fixed
                // tag.
                String log = "E/" + tag + ":" + msg + "\r\n";
                FileUtil.writeStringToSDInBackground(BaseConstants.Path.LOG_TEST_FILE, log);
            }
        }
    }

    public static void loge(String tag, String msg) {
        loge(tag, msg, false);
    }

    public static void logi(String tag, String msg, int level, boolean needSaveLog) {
        if (!isEnablePrintLog(tag)) {
            return;
        }
        tag = fixTag(tag);
        // The level check sees the tag after fixTag, so "Foo" is matched against logMap as
        // "lgsdk_Foo".
        if (msg != null && LogLevel.canShow(tag, level)) {
            // The file receives the whole message, before any splitting for Logcat.
            if (needSaveLog) {
                String log = "I/" + tag + ":" + msg + "\r\n";
                FileUtil.writeStringToSDInBackground(BaseConstants.Path.LOG_TEST_FILE, log);
            }
            if (msg.length() > MAX_LOG_CHAR_COUNT) {

                // At most five 4000-character pieces (i from 0 to 4) are printed here, and the
                // call below prints whatever is left, whatever its length. For example, 8001
                // characters become pieces of 4000, 4000 and 1.
                for (int i = 0; msg.length() > MAX_LOG_CHAR_COUNT; i++) {
                    if (i > MAX_PRINT_LINE) {
                        break;
                    }
                    String logContent = msg.substring(0, MAX_LOG_CHAR_COUNT);
                    Log.i(tag, logContent);
                    msg = msg.substring(MAX_LOG_CHAR_COUNT);
                }
            }
            Log.i(tag, msg);
        }
    }

    public static void logi(String tag, String msg, boolean needSaveLog) {
        logi(tag, msg, LEVEL_NOT_SET, needSaveLog);
    }

    public static void logi(String tag, String msg) {
        logi(tag, msg, false);
    }

    public static void logi(String tag, String msg, int level) {
        logi(tag, msg, level, false);
    }

    /**
     * Each banner line is a separate logi call with no set level, so each one passes or fails the
     * gates on its own.
     */
    public static void logiArea(String tag, String title) {
        logi(tag, "================================================================================");
        logi(tag, "==");
        logi(tag, "==" + title);
        logi(tag, "==");
        logi(tag, "================================================================================");
    }

    public static void logwArea(String tag, String title) {
        logw(tag, "================================================================================");
        logw(tag, "==");
        logw(tag, "==" + title);
        logw(tag, "==");
        logw(tag, "================================================================================");
    }

    public static void logd(String tag, String msg, int level) {
        if (!isEnablePrintLog(tag)) {
            return;
        }
        tag = fixTag(tag);
        if (msg != null && LogLevel.canShow(tag, level)) {
            if (msg.length() > MAX_LOG_CHAR_COUNT) {

                for (int i = 0; msg.length() > MAX_LOG_CHAR_COUNT; i++) {
                    if (i > MAX_PRINT_LINE) {
                        break;
                    }
                    String logContent = msg.substring(0, MAX_LOG_CHAR_COUNT);
                    Log.d(tag, logContent);
                    msg = msg.substring(MAX_LOG_CHAR_COUNT);
                }
            }
            Log.d(tag, msg);
        }
    }

    public static void logd(String tag, String msg) {
        logd(tag, msg, LEVEL_NOT_SET);
    }

    /**
     * Skips LogLevel, so only sDebug and LogManagement decide.
     */
    public static void logd(String tag, String msg, Throwable throwable) {
        if (!isEnablePrintLog(tag)) {
            return;
        }
        tag = fixTag(tag);
        if (msg != null) {
            Log.d(tag, msg, throwable);
        }
    }

    public static void logw(String tag, String msg, int level) {
        if (!isEnablePrintLog(tag)) {
            return;
        }
        tag = fixTag(tag);
        if (msg != null && LogLevel.canShow(tag, level)) {
            Log.w(tag, msg);
        }
    }

    public static void logw(String tag, String msg) {
        logw(tag, msg, LEVEL_NOT_SET);
    }

    public static void logv(String tag, String msg, int level) {
        if (!isEnablePrintLog(tag)) {
            return;
        }
        tag = fixTag(tag);
        if (msg != null && LogLevel.canShow(tag, level)) {
            if (msg.length() > MAX_LOG_CHAR_COUNT) {

                for (int i = 0; msg.length() > MAX_LOG_CHAR_COUNT; i++) {
                    if (i > MAX_PRINT_LINE) {
                        break;
                    }
                    String logContent = msg.substring(0, MAX_LOG_CHAR_COUNT);
                    Log.v(tag, logContent);
                    msg = msg.substring(MAX_LOG_CHAR_COUNT);
                }
            }
            Log.v(tag, msg);
        }
    }

    public static void logv(String tag, String msg) {
        logv(tag, msg, LEVEL_NOT_SET);
    }

    /**
     * A null or empty tag becomes "lgsdk_DEBUGGING", which logMap rates LEVEL_DEV. Any tag already
     * starting with "lgsdk" is kept as it is, and others such as "net" become "lgsdk_net".
     */
    private static String fixTag(String logTag) {
        if (TextUtils.isEmpty(logTag)) {
            return "lgsdk_DEBUGGING";
        }
        return (logTag.startsWith(DEFAULT_LOG_TAG)) ? logTag : DEFAULT_LOG_TAG + "_" + logTag;
    }

    /**
     * 保存到本地日志文件中
     *
     * @param logName 日志文件名
     */
    public static WriteLogger saveLocal(String logName) {
        // Every call builds a new WriteLogger, and none is cached.
        return new WriteLogger(logName);
    }
}
