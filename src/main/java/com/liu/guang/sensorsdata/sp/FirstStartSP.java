/*
 * Keeps a first-start flag under KEY_FIRST_START in the SENSORS_DATA_CONST preferences.
 */
package com.liu.guang.sensorsdata.sp;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;

/**
 * 神策属性保存类
 */
public class FirstStartSP {

    private final SharePrefenceUtils sharePrefenceUtils = new SharePrefenceUtils(LGSdk.getApplication(), "SENSORS_DATA_CONST");

    public boolean get(){
        // Defaults to true, so until commit(false) is stored every read reports a first start.
        return sharePrefenceUtils.getBoolean("KEY_FIRST_START",true);
    }

    public void commit(boolean firstStart) {
        sharePrefenceUtils.putBoolean("KEY_FIRST_START",firstStart);
    }

}
