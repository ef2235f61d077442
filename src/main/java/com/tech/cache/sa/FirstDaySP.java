/*
 * Reads and writes one string flag under a fixed key in KeyValueUtils storage; commit overwrites
 * any earlier value.
 */
package com.tech.cache.sa;

import cn.obsadex.internal.utils.KeyValueUtils;

public class FirstDaySP {
    public String get() {
        return KeyValueUtils.getString("ISPConstants.SensorsDataConst.KEY.KEY_FIRST_DAY");
    }

    public void commit(String isFirstDay) {
        KeyValueUtils.setString("ISPConstants.SensorsDataConst.KEY.KEY_FIRST_DAY", isFirstDay);
    }
}
