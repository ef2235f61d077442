/*
 * Holds app version, channel and version-code constants for debug use; every value is empty or
 * zero.
 */
package com.liu.guang.support.debug;

public final class TestCommonUseProperties {

    private TestCommonUseProperties() {}

    public static final String APP_VERSION = "";
    public static final String ACTIVITY_CHANNEL = "";
    public static final String CHANNEL = "";
    public static final int APP_VERSION_CODE = 0;
    public static final int PVERSION = 0;
}
