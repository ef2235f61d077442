/*
 * Loads the preset strategy for the current product from the app assets, named by the product id
 * plus a fixed suffix, with a fallback to the external cache directory in debug builds. The bytes
 * are parsed as a protobuf message and mapped into LocalConfigListState items, and the outcome is
 * logged through checkLocalAdConfig. In debug builds the parsed items are also written as JSON to
 * the external cache directory, or the previous dump is deleted when nothing parsed.
 */
package com.liu.guang.adcore.ad.controller.local;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.Utils;
import com.liu.guang.adcore.ad.controller.DataTransHelper;
import com.liu.guang.adcore.ad.data.pb.AdPresetStrategyProto;
import com.liu.guang.adcore.ad.loader.ICallback;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述: 本地预置配置，资源仓库
 * </p>
 */
public class LocalRepository {

    private static final String TAG = "lgsdk_AD_LOADLOCAL";

    /**
     * 是否启用日志
     */
    private static final boolean LOG_ENABLE = false;

    /**
     * 本地广告配置文件名称
     */
    public static final String LOCAL_FILE_NAME = "_PRE_STG";

    /**
     * 初始化预置策略
     */
    LocalConfigListState initConfigs(Context context){
        LocalConfigListState configState = new LocalConfigListState();
        // 从assets中读取预置策略
        String localFileName = LGSdk.getPrdid() + LOCAL_FILE_NAME;
        byte[] assets = getAssetBytes(localFileName);

        // hasConfigs means only that non-empty bytes were found; a file that fails to parse still
        // sets it true, and isParsedSuccess is what tells those two cases apart.
        boolean hasConfigs = assets != null && assets.length > 0;
        // 将数据转换为预置策略后，返回
        configState.localConfigs = hasConfigs ? toObj(assets) : null;
        configState.hasConfigs = hasConfigs;
        configState.isParsedSuccess = configState.localConfigs != null;

        // 解析失败
        if (configState.localConfigs == null) {
            // The three outcomes map to checkLocalAdConfig as: no bytes (false, false), bytes that
            // failed to parse (true, false), parsed list (true, true).
            if (!hasConfigs) {
                // 当没有文件的情况
                checkLocalAdConfig(false, false);
            } else {
                // 文件解析失败的情况
                checkLocalAdConfig(true, false);
            }
        } else {
            // 检查本地广告策略配置结果
            checkLocalAdConfig(true, true);
        }
        // The dump runs on a separate worker thread and may finish after this method returns; a
        // null list makes it delete the old dump instead of writing one.
        if (LGSdk.isDebug()) {
            // 可以检查本地配置的内容
            ThreadUtils.runInGlobalWorkThread(() -> toLocalDebugFile(configState.localConfigs));
        }
        return configState;
    }


    /**
     * 检查本地策略文件是否存在
     */
    public static void checkLocalAdConfig(boolean hasFile, boolean parseSuccess) {
        // Defaults describe a missing file at warn level 2 with a setup hint; a parse failure
        // keeps the warning but drops to level 1 with a different hint; success logs at info with
        // no hint.
        String result = hasFile ? "解析失败，文件数据异常" : "文件不存在";
        int level = 2;
        String help = "SDK【没有】找到预置策略文件，请检查是否需要设置预置策略";
        // 如果是解析失败，还可能是有文件但是文件异常的情况
        if (parseSuccess) {
            result = "解析成功";
            level = 1;
            help = null;
        } else {
            if (hasFile) {
                level = 1;
                help = "SDK预置策略文件解析失败，请检查文件是否正确";
            }
        }
        String tip = "【广告】检查本地策略文件配置，";
        tip += result;
        if (parseSuccess) {
            LogUtils.logi(TAG, tip);
        } else {
            LogUtils.logw(TAG, tip, level);
        }
        // The hint is shown only in debug builds, and never on success because help is null then.
        if (LGSdk.isDebug() && !TextUtils.isEmpty(help)) {
            LogUtils.loge(null, help);
        }
    }



    /**
     * 从assets中获取预置的广告策略
     *
     * @return 预置的广告策略
     */
    private byte[] getAssetBytes(String localFileName) {
        InputStream stream = null;
        try {
            // A missing asset throws IOException, which is swallowed, leaving stream null so the
            // debug fallback below can try.
            stream = Utils.getApp().getAssets().open(localFileName);
        } catch (IOException e) {
        }

        // Debug builds only: looks for the same file name directly under the external cache
        // directory.
        if (LGSdk.isDebug() && stream == null) {
            try {
                String path = LGSdk.getApplication()
                        .getExternalCacheDir() + "/" + localFileName;
                LogUtils.logi(TAG, "预置策略原始文件路径：" + path, 2);
                stream = new FileInputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (stream != null) {
            // The whole stream is read into memory before parsing.
            return ConvertUtils.input2OutputStream(stream).toByteArray();
        }
        return null;
    }

    /**
     * 将字节数组转换为PresetStrategyData对象
     *
     * @param bytes 字节数组
     * @return PresetStrategyData对象
     */
    private List<LocalConfigListState.Item> toObj(byte[] bytes) {
        List<LocalConfigListState.Item> configItems = new ArrayList<>();
        AdPresetStrategyProto.PresetStrategyData presetStrategyData = null;
        try {
            presetStrategyData = AdPresetStrategyProto.PresetStrategyData.parseFrom(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse exception and a message with zero entries both return null, so an empty list is
        // never returned; a valid but empty file thus gives hasConfigs true and isParsedSuccess
        // false.
        if (presetStrategyData == null || presetStrategyData.getDataCount() == 0) {
            return null;
        }
        for (int i = 0; i < presetStrategyData.getDataCount(); i++) {
            LocalConfigListState.Item item = new LocalConfigListState.Item();
            AdPresetStrategyProto.PersetStrategy data = presetStrategyData.getData(i);
            // config may be null when DataTransHelper yields nothing; the item is still added, and
            // only the type name assignment is skipped.
            item.config = DataTransHelper.getPositionConfigBean(data.getAdConfig());
            item.adIdList = data.getAdPositionIdListList();
            item.adPositionType = data.getAdPositionType();
            if (item.config != null) {
                item.config.setAdPositionTypeName(data.getAdPositionTypeName());
            }

            configItems.add(item);
        }

        return configItems;
    }

    /**
     * 打印解析的预置策略
     *
     * @param item 预置策略
     */
    private static void logParsedItem(LocalConfigListState.Item item) {
        LogUtils.logd(TAG, "解析本地策略：" + item);
    }

    private void toLocalDebugFile(List<LocalConfigListState.Item> configItems) {
        if (configItems == null || configItems.size() <= 0) {
            DebugFileUtil.deleteDebugFile();
            return;
        }

        // 生成明文预置策略文件
        DebugFileUtil.toFile(configItems, file -> {
            if (!file.exists()) {
                LogUtils.logd(TAG, "生成明文预置策略文件失败");
                return;
            }
            LogUtils.logd(TAG, "生成明文预置策略文件：" + file.getAbsoluteFile());
        });
    }

    private static final class DebugFileUtil {

        private static final String DEBUG_FILE_NAME = "_PRE_STG_debug.txt";

        /**
         * Built from the product id when the class is first loaded, so delete and write use the
         * same file name.
         */
        public static final String PKG_DEBUG_FILE_NAME
                = LGSdk.getPrdid() + DEBUG_FILE_NAME;

        private static void deleteDebugFile() {
            File file = getFile(getDir(), PKG_DEBUG_FILE_NAME);
            if (!file.exists()) {
                return;
            }
            // A file that cannot be written is left in place, and the result of delete is not
            // checked.
            if (!file.canWrite()) {
                return;
            }
            file.delete();
        }

        private static File getDir() {
            return LGSdk.getApplication().getExternalCacheDir();
        }

        private static File getFile(File dir, String fileName) {
            return new File(dir, fileName);
        }

        private static void toFile(List<LocalConfigListState.Item> items, ICallback<File> callback) {
            File dir = getDir();
            // The directory is created if missing; the callback gets the file whether or not the
            // write succeeded, and checks exists itself.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = getFile(dir, PKG_DEBUG_FILE_NAME);
            FileIOUtils.writeFileFromString(file, JSON.toJSONString(items));
            callback.onResult(file);
        }

    }
}
