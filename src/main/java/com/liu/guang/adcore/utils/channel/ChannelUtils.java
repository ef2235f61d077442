/*
 * Resolves the install channel and caches a non-empty result in S_CHANNEL. WalleChannelReader is
 * asked first. If it returns nothing, init scans the APK's zip entries for a META-INF name that
 * starts with CHANNEL_KEY. The part after the first underscore is used only if it parses as an
 * integer.
 */
package com.liu.guang.adcore.utils.channel;

import android.content.Context;
import android.text.TextUtils;

import com.liu.guang.channel.library.WalleChannelReader;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    public static String S_CHANNEL;//渠道

    /**
     * Null means the APK has not been scanned yet; init leaves it at "" when nothing matches or
     * reading fails, so later calls skip the scan.
     */
    private static String sRawChannelString;// 原始的渠道号

    private static final String CHANNEL_KEY = "xmiles-channel";// 每个product在写入渠道常量时需要约定好一个key，这里统一定义便于修改下次改

    /**
     * 优先从WalleChannelReader中读取，再从自定义apk中读取，都读取不到再默认为空
     *
     * @param context 上下文
     * @return 渠道
     */

    public static String getChannelFromApk(Context context) {
        // Only a non-empty result is cached, so after an empty channel every call queries
        // WalleChannelReader again.
        if (!TextUtils.isEmpty(S_CHANNEL)) {
            return S_CHANNEL;
        }


        S_CHANNEL = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(S_CHANNEL)) {
            if (sRawChannelString == null) {
                init(context);
            }

            // An entry named META-INF/<key>_123 splits into two parts and yields "123", while ""
            // from a failed scan splits into one part and yields "".
            String[] split = sRawChannelString.split("_");

            S_CHANNEL = "";
            if (split.length >= 2) {
                S_CHANNEL = split[1];
            }
            try {
                // A non-numeric channel such as "abc" is replaced by an empty one.
                Integer.parseInt(S_CHANNEL);
            } catch (Exception e) {
                S_CHANNEL = "";
            }
        }
        return S_CHANNEL;
    }

    private synchronized static void init(Context context) {
        String zipFilePath = context.getApplicationInfo().sourceDir;

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                String entryName = zipEntry.getName();

                // Each matching entry overwrites the previous one, so the last match in zip order
                // wins.
                if (entryName.startsWith("META-INF/" + CHANNEL_KEY)) { // 以自定义的名字开头的文件则以其后的内容为渠道号
                    sRawChannelString = entryName;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Set in finally so that a read failure still marks the scan as done.
            if (sRawChannelString == null) {
                sRawChannelString = "";
            }
        }
    }
}
