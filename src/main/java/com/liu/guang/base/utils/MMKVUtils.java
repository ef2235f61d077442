package com.liu.guang.base.utils;

import com.tencent.mmkv.MMKV;

public class MMKVUtils {

    /**
     * MMKV must have been initialised (LGSdk does it) before the first call.
     */
    public static MMKV mmkvWithID(String mmapID) {
        return MMKV.mmkvWithID(mmapID);
    }
}
