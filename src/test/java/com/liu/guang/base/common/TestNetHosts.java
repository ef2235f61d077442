package com.liu.guang.base.common;

/**
 * Points the SDK's official hosts (BaseConstants.OfficialNetHost, read through NetImpl on every
 * request) at a server the test runs on this machine.
 */
public final class TestNetHosts {
    private TestNetHosts() {
    }

    public static void pointAt(String baseUrl) {
        BaseConstants.OfficialNetHost.HOST_COMMERCE_NEW_AD = baseUrl;
        BaseConstants.OfficialNetHost.HOST_COMMERCE_NEW = baseUrl;
        BaseConstants.OfficialNetHost.HOST_SDK_YINGZHONGSHARE = baseUrl;
        BaseConstants.OfficialNetHost.HOST_XMSENSORS = baseUrl;
        BaseConstants.OfficialNetHost.HOST_INDICATOR_RELEASE = baseUrl;
        BaseConstants.OfficialNetHost.HOST_COMMERCE = baseUrl;
    }
}
