// Stand-in for Tencent MMKV's com.tencent.mmkv.MMKVLogLevel (not runnable on the JVM; see MMKV).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug
}
