/*
 * Decides whether a position config item is blocked by a per-platform switch kept in the
 * Debug_Ad_Source MMKV store, and logs a warning banner each time a block applies.
 */
package com.liu.guang.adcore.ad.loader;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.log.LogUtils;

class DebugAdInterceptor implements AdLoaderInterceptor {

    public static final String TAG = "lgsdk_DEBUGGING";

    @Override
    public boolean shouldIntercept(PositionConfigBean.PositionConfigItem item) {
        String adPlatform = item.getAdPlatform();
        boolean result = isInterceptEnable(adPlatform);

        if (result) {
            // 打印一下，表明过滤规则生效
            LogUtils.logw(TAG, "====================================================");
            LogUtils.logw(TAG, "=");
            LogUtils.logw(TAG, "=命中一条Debug页面设置的过滤规则：广告源：" + adPlatform + ", " + item.getAdId());
            LogUtils.logw(TAG, "=");
            LogUtils.logw(TAG, "====================================================");
        }
        return result;
    }

    private boolean isInterceptEnable(String platform) {
        // Items with no platform name are never intercepted.
        if (TextUtils.isEmpty(platform)) return false;
        // Switches default to true, meaning the source is allowed, so only an explicitly stored
        // false blocks it; the key is uppercased so any casing of a platform name shares one
        // switch.
        return !MMKVUtils.mmkvWithID("Debug_Ad_Source")
                .getBoolean(platform.toUpperCase(), true);
    }
}
