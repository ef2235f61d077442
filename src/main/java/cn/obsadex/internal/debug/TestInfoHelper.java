/*
 * Holds debug-only overrides for channel, pversion code, API host, web host and device ID, read
 * from and written to files. Each override file holds lines of the form prdId#_#value, so one file
 * can serve several products: readers pick the line for the current AppBase prdId, and writers
 * replace that line while keeping other products' lines. Values are cached in static fields,
 * filled by updateInfoFromFile or lazily by the getters, and set by the change methods after
 * writing the file. When TestUtils.isDebug() was false at class load, getters return an empty
 * string and every change method returns at once.
 */
package cn.obsadex.internal.debug;

import android.content.Context;
import android.text.TextUtils;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.TestUtils;

import cn.obsadex.internal.utils.DeviceIdUtils;
import com.belrovex.ss.tools.FileUtils;
import com.belrovex.ss.tools.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestInfoHelper {
    /**
     * Read once when the class is initialised, so every later check uses that value.
     */
    private static boolean DEBUG = TestUtils.isDebug();

    private static final String TEST_CHANNEL_NAME = "/app_channel_info.txt";
    private static final String TEST_PVERSIONCODE_NAME = "/app_pversioncode_info.txt";
    private static final String TEST_API_HOST_NAME = "/app_host_info.txt";
    private static final String TEST_WEB_HOST_NAME = "/app_web_host_info.txt";
    /**
     * Separator between prdId and value in each stored line; ID_SP_LITERATOR holds the same text
     * and is used for the device ID file.
     */
    public static final String idSpliterator = "#_#";
    /**
     * Passed to FileUtils together with Utils.getApp(), not joined to PATH_MAIN like the other
     * files.
     */
    public static final String androidIdFileName = "android_xy_id.txt";
    public static final String ID_SP_LITERATOR = "#_#";
    /**
     * Caches: null until first read, empty when the file has no entry for the current prdId.
     */
    private static String sChannel;
    private static String sApiHost;
    private static String sWebHost;
    private static String sPversionCode;
    private static String sDeviceId;

    /**
     * Reloads every cached value from disk, replacing values set by the change methods with what
     * the files now hold.
     */
    public static void updateInfoFromFile() {
        if (!DEBUG) return;
        sChannel = getTestInfoFile(TEST_CHANNEL_NAME);
        sPversionCode = getTestInfoFile(TEST_PVERSIONCODE_NAME);
        sApiHost = getTestInfoFile(TEST_API_HOST_NAME);
        sWebHost = getTestInfoFile(TEST_WEB_HOST_NAME);
        sDeviceId=getDeviceIdFromSceneTxt(AppBase.getInstance().getPrdId());
    }

    public static String getTestApiHost() {
        if (!DEBUG) return "";
        // Only null triggers a read, so an empty result stays cached until updateInfoFromFile; the
        // web host, channel and pversion getters instead read again while their value is empty.
        if (sApiHost == null) {
            sApiHost = getTestInfoFile(TEST_API_HOST_NAME);
        }
        return sApiHost;
    }

    public static void changeApiHost(Context context, String newHost) {
        if (!DEBUG) return;
        changeTestInfo(context, TEST_API_HOST_NAME, newHost);
        // The cache is set even when changeTestInfo skipped the write because context was null or
        // newHost empty, so the getter returns newHost while the file is unchanged.
        sApiHost = newHost;
    }

    public static String getTestWebHost() {
        if (!DEBUG) return "";
        if (TextUtils.isEmpty(sWebHost)) {
            sWebHost = getTestInfoFile(TEST_WEB_HOST_NAME);
        }
        return sWebHost;
    }

    public static void changeWebHost(Context context, String newHost) {
        if (!DEBUG) return;
        changeTestInfo(context, TEST_WEB_HOST_NAME, newHost);
        sWebHost = newHost;
    }

    public static String getTestChannel() {
        if (!DEBUG) return "";
        if (TextUtils.isEmpty(sChannel)) {
            sChannel = getTestInfoFile(TEST_CHANNEL_NAME);
        }
        return sChannel;
    }

    public static String getTestPVersionCode() {
        if (!DEBUG) return "";
        if (TextUtils.isEmpty(sPversionCode)) {
            sPversionCode = getTestInfoFile(TEST_PVERSIONCODE_NAME);
        }
        return sPversionCode;
    }


    /**
     * A missing file gives an empty string without being created; otherwise the value for the
     * current prdId is returned, e.g. the line p1#_#test.host with prdId p1 yields test.host.
     */
    private static String getTestInfoFile(String fileName) {
        File file = new File(TestConst.Path.PATH_MAIN + fileName);
        if (!file.exists()) {
            return "";
        }
        return readFile(file, AppBase.getInstance().getPrdId());
    }

    public static String getTestDeviceId() {
        if (!DEBUG) return "";
        if(TextUtils.isEmpty(sDeviceId)){
            sDeviceId = getDeviceIdFromSceneTxt(AppBase.getInstance().getPrdId());
        }
        return sDeviceId;
    }

    public static void changeDeviceId(String newDeviceId) {
        if (!DEBUG) {
            return;
        }
        // An empty ID is ignored rather than stored as an empty entry.
        if (TextUtils.isEmpty(newDeviceId)) {
            return;
        }
        String prdId=AppBase.getInstance().getPrdId();
        // Appends a line rather than replacing earlier ones; getDeviceIdFromSceneTxt keeps the
        // last line that matches, so later entries take precedence.
        String readId = prdId + ID_SP_LITERATOR + newDeviceId;
        FileUtils.writeAppend(Utils.getApp(), androidIdFileName, readId, "\n");
    }


    /**
     * Finds every prdId#_#value line that ends in a newline, keeps the last match, strips the
     * newline and returns the part after the separator, e.g. p1#_#abc followed by a newline gives
     * abc; with no match it returns an empty string.
     */
    private static String getDeviceIdFromSceneTxt(String prdId) {
        String readId = prdId + ID_SP_LITERATOR;
        String sceneIdDefaultContentStr = FileUtils.read(Utils.getApp(), androidIdFileName);
        // A match must end in a newline, so each match covers one line and a final line with no
        // newline is not found.
        String regEx = "(" + readId + ")(.*?)(\\n)";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(sceneIdDefaultContentStr);
        String defaultId = "";
        while (matcher.find()) {
            defaultId = matcher.group();
        }
        if (!TextUtils.isEmpty(defaultId)) {
            defaultId = defaultId.replace("\n", "");
            String[] split = defaultId.split(ID_SP_LITERATOR);
            if (split.length >= 2) {
                defaultId = split[1];
                return defaultId;
            }
        }
        return "";
    }

    public static void changeChannel(Context context, String newChannel) {
        if (!DEBUG) return;
        changeTestInfo(context, TEST_CHANNEL_NAME, newChannel);
        sChannel = newChannel;
    }

    public static void changePversionCode(Context context, String newPversionCode) {
        if (!DEBUG) return;
        changeTestInfo(context, TEST_PVERSIONCODE_NAME, newPversionCode);
        sPversionCode = newPversionCode;
    }

    /**
     * Deletes only the channel file and resets the stored device ID to the Android ID, which is
     * written only in debug builds; the pversion, API and web host files stay, and sApiHost and
     * sWebHost keep their values.
     */
    public static void clearData(Context context) {

        File file = new File(TestConst.Path.PATH_MAIN + TEST_CHANNEL_NAME);
        file.delete();
        changeDeviceId(DeviceIdUtils.getAndroidId(context));
        // Emptied so the next getTestDeviceId reads the file again.
        sDeviceId = "";
        sChannel = "";
        sPversionCode = "";
    }

    /**
     * Skips empty content or a null context; context is only checked, not used otherwise.
     */
    private static void changeTestInfo(Context context, String fileName, String newContent) {
        if (TextUtils.isEmpty(newContent)) {
            return;
        }
        if (context == null) {
            return;
        }
        File file = new File(TestConst.Path.PATH_MAIN + fileName);
        if (!file.exists()) {
            // createFile only makes the directory and its returned File is not kept; writeFile
            // creates the file itself.
            createFile(TestConst.Path.PATH_MAIN, fileName);
        }
        writeFile(file, newContent);
    }


    private static File createFile(String path, String name) {
        File tempPath = new File(path);
        if (!tempPath.exists()) tempPath.mkdirs();
        File file = new File(path, name);
        return file;
    }

    /**
     * Rewrites the whole file: it reads it, drops every line starting with the current prdId, then
     * writes the kept lines followed by prdId#_#newContent. With lines a#_#1 and p1#_#old, prdId
     * p1 and content new, the file becomes a#_#1 then p1#_#new.
     */
    private static void writeFile(File file, String newContent) {
        if (!DEBUG) return;
        if (TextUtils.isEmpty(newContent)) {
            return;
        }
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        String oldResult = "";
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                if (!tempString.startsWith(AppBase.getInstance().getPrdId())) {
                    oldResult += tempString + "\n";
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try (FileWriter fileWriter = new FileWriter(file, false);
             BufferedWriter writer = new BufferedWriter(fileWriter)) {
            writer.write(oldResult);
            // No newline follows this entry; readLine still returns it as the last line on the
            // next read.
            writer.write((AppBase.getInstance().getPrdId() + idSpliterator + newContent));
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty file when missing, then returns the value from the last line starting with
     * prdId that splits into at least two parts; other lines are skipped.
     */
    private static String readFile(File file, String prdId) {
        String readResult = "";
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                if (tempString.startsWith(prdId)) {
                    // split takes the separator as a regex, which here matches its literal text;
                    // result[1] is the part between the first and any second separator.
                    String[] result = tempString.split(idSpliterator);
                    if (result.length >= 2) {
                        readResult = result[1];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readResult;
    }


}
