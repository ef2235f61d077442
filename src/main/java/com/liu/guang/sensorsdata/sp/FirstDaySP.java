/*
 * Reads and writes one string under KEY_FIRST_DAY in the SENSORS_DATA_CONST preferences; commit
 * overwrites any earlier value, and get reads storage on every call with no cache.
 */
package com.liu.guang.sensorsdata.sp;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;

/**
 * 神策属性保存类
 */
public class FirstDaySP {

    private final SharePrefenceUtils sharePrefenceUtils = new SharePrefenceUtils(LGSdk.getApplication(), "SENSORS_DATA_CONST");

    public String get(){
        return sharePrefenceUtils.getString("KEY_FIRST_DAY");
    }

    public void commit(String firstDay) {
        sharePrefenceUtils.putString("KEY_FIRST_DAY",firstDay);
    }

}
