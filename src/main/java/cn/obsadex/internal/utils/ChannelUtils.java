/*
 * Resolves the app's channel, channel name and product version code, and caches each in a static
 * field after the first lookup. Each getter first asks WalleChannelReader. Only when that yields
 * nothing does it scan the installed APK's zip entries for a META-INF marker entry, whose name
 * carries the value after its first underscore. In debug mode, values from TestInfoHelper take
 * precedence for the channel and version code and are returned without being cached. init collects
 * the raw channel and version-code entry names in one pass, while initName scans separately for
 * the channel-name entry.
 */
package cn.obsadex.internal.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.obsadex.internal.debug.TestInfoHelper;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    private static final String CHANNEL_KEY = "channel_";
    private static final String CHANNEL_NAME_KEY = "channelname_";
    private static final String PVERSION_CODE_KEY = "pversionCode_";
    /**
     * Fallback used when neither the reader nor an APK entry supplies a channel; setDefaultChannel
     * only affects results before the first lookup, because the resolved channel is then cached in
     * sChannel.
     */
    private static String DEFAULT_CHANNEL = "94";
    private static String OPPO_CHANNEL = "63";
    /**
     * Full zip entry name such as META-INF/channel_abc; null means the APK has not been scanned
     * yet, and init turns it into an empty string when no entry matches.
     */
    private static String sRawChannelString;
    private static String sRawChannelNameString;
    // 产品版本号
    private static String sPVersionCode = "";
    /**
     * Unlike the raw channel string, this can stay null after init finds no matching entry, which
     * is why getPVersionCodeFromApk checks it before splitting.
     */
    private static String sRawPVersionCodeString;

    private static int sModifyAndroidIdFlag = -1;
    private static String sChannel;
    private static String sChannelName;

    public static void setDefaultChannel(String defaultChannel) {
        DEFAULT_CHANNEL = defaultChannel;
    }

    // 获取渠道
    public static String getChannelFromApk(Context context) {
        if (!TextUtils.isEmpty(sChannel)) {
            return sChannel;
        }
        // The debug override is returned without being stored in sChannel, so the normal lookup
        // runs again once the override is cleared.
        if (TestUtils.isDebug()) {
            String channelName = TestInfoHelper.getTestChannel();
            if (!TextUtils.isEmpty(channelName)) {
                Log.d("channel_utils", "获取修改渠道:" + channelName);
                return channelName;
            }
        }
        sChannel = WalleChannelReader.getChannel(context);
        Log.d("channel_utils", "获取v2 渠道:" + sChannel);
        if (TextUtils.isEmpty(sChannel)) {
            // 到此说明渠道管理未启用 若APK文件中也没有设置渠道信息，则取当前值
            if (null == sRawChannelString) {
                init(context);
            }
            // Splitting at the first underscore with limit 2 keeps the rest intact:
            // META-INF/channel_abc_1 gives abc_1. An empty raw string gives a single part, so the
            // default applies.
            String[] channelSplit = sRawChannelString.split("_", 2);
            if (channelSplit.length >= 2) {
                sChannel = channelSplit[1];
            }
            if (TextUtils.isEmpty(sChannel)) {
                sChannel = DEFAULT_CHANNEL;
            }
            Log.d("channel_utils", "获取v1 渠道:" + sChannel);
        }
        return sChannel;
    }

    /**
     * Walks every entry of the APK at sourceDir, and the last entry that matches a prefix wins. On
     * an IOException the raw fields keep whatever was found before the failure.
     */
    private static synchronized void init(Context context) {
        ZipFile zipFile = null;
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            for (Enumeration entries = (zipFile = new ZipFile(sourceDir)).entries(); entries.hasMoreElements(); ) {
                String zipEntryName = ((ZipEntry) entries.nextElement()).getName();
                if (zipEntryName.startsWith("META-INF/" + CHANNEL_KEY)) {
                    sRawChannelString = zipEntryName;
                } else if (zipEntryName.startsWith("META-INF/" + PVERSION_CODE_KEY)) {
                    sRawPVersionCodeString = zipEntryName;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 无论如何，zipFile使用完了，总该close吧~
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 不管如何,sRawChannelString是不能为null了
            if (sRawChannelString == null) {
                sRawChannelString = "";
            }
        }
    }

    // 获取渠道名称
    public static String getChannelNameFromApk(Context context) {
        if (!TextUtils.isEmpty(sChannelName)) {
            return sChannelName;
        }
        // An empty reader result falls back to the META-INF/channelname_ entry; if that entry is
        // missing or has nothing after an underscore, the reader's value is returned unchanged.
        sChannelName = WalleChannelReader.get(context, "channelname");
        if (TextUtils.isEmpty(sChannelName)) {
            if (null == sRawChannelNameString) {
                initName(context);
            }
            try {
                String[] channelSplit = sRawChannelNameString.split("_", 2);
                if (channelSplit.length >= 2) {
                    sChannelName = channelSplit[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
                sChannelName = "GuanWang";
            }
        }
        return sChannelName;
    }

    /**
     * Unlike init, this is not synchronized, and it returns the raw entry name (empty when none
     * matched) as well as storing it.
     */
    public static String initName(Context context) {
        ZipFile zipFile = null;
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            for (Enumeration entries = (zipFile = new ZipFile(sourceDir)).entries(); entries.hasMoreElements(); ) {
                String zipEntryName = ((ZipEntry) entries.nextElement()).getName();
                if (zipEntryName.startsWith("META-INF/" + CHANNEL_NAME_KEY)) {
                    sRawChannelNameString = zipEntryName;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 无论如何，zipFile使用完了，总该close吧~
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 不管如何,sRawChannelNameString是不能为null了
            if (sRawChannelNameString == null) {
                sRawChannelNameString = "";
            }
        }
        return sRawChannelNameString;
    }

    /***
     * 获取 产品版本号
     */
    public static int getPVersionCodeFromApk(Context context) {
        // sPVersionCode starts as an empty string, so this branch runs only after a value has been
        // resolved; a value that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(sPVersionCode)) {
            return Integer.parseInt(sPVersionCode);
        }
        if (TestUtils.isDebug()) {
            String pVersionCode = TestInfoHelper.getTestPVersionCode();
            if (!TextUtils.isEmpty(pVersionCode)) {
                LogUtils.d("channel_utils", "获取修改pversionCode:" + pVersionCode);
                return Integer.parseInt(pVersionCode);
            }
        }
        sPVersionCode = WalleChannelReader.get(context, "pversionCode");
        LogUtils.d("channel_utils", "获取v2 pversionCode:" + sPVersionCode);
        if (TextUtils.isEmpty(sPVersionCode)) {
            // 到此说明渠道管理未启用 若APK文件中也没有设置渠道信息，则取当前值
            if (null == sRawPVersionCodeString) {
                init(context);
            }
            // Example: META-INF/pversionCode_12 yields 12; with no such entry the value falls
            // through to 1.
            if (sRawPVersionCodeString != null) {
                String[] channelSplit = sRawPVersionCodeString.split("_", 2);
                if (channelSplit.length >= 2) {
                    sPVersionCode = channelSplit[1];
                }
            }
            if (TextUtils.isEmpty(sPVersionCode)) {
                // 随便给个默认值吧。
                sPVersionCode = "1";
            }
            LogUtils.d("channel_utils", "获取v1 pversionCode:" + sPVersionCode);
        }
        return Integer.parseInt(sPVersionCode);
    }
}
