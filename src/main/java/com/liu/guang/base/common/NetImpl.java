package com.liu.guang.base.common;

/**
 * The host groups of each host type. Every getter reads the OfficialNetHost field when called, so
 * a host changed there is used from the next request on.
 */
public class NetImpl {

    static BaseConstants.Net generateNetImpl(@HostType int hostType) {
        switch (hostType) {
            case HostType.HOST_HEZEXING:
                return new HezexingImpl();
            case HostType.HOST_MAIRUI:
                return new MairuiImpl();
            case HostType.HOST_SHIQIU:
                return new ShiqiuImpl();
            case HostType.HOST_DEFAULT:
            default:
                return new DefaultImpl();
        }
    }

    static class DefaultImpl implements BaseConstants.Net {
        @Override
        public String getHostSdkYingzhongshare() {
            return BaseConstants.OfficialNetHost.HOST_SDK_YINGZHONGSHARE;
        }

        @Override
        public String getHostXmsensors() {
            return BaseConstants.OfficialNetHost.HOST_XMSENSORS;
        }

        @Override
        public String getHostIndicatorRelease() {
            return BaseConstants.OfficialNetHost.HOST_INDICATOR_RELEASE;
        }

        @Override
        public String getHostCommerce() {
            return BaseConstants.OfficialNetHost.HOST_COMMERCE;
        }

        @Override
        public String getHostCommerceNewAd() {
            return BaseConstants.OfficialNetHost.HOST_COMMERCE_NEW_AD;
        }

        @Override
        public String getHostCommerceNew() {
            return BaseConstants.OfficialNetHost.HOST_COMMERCE_NEW;
        }
    }

    static class HezexingImpl implements BaseConstants.Net {
        @Override
        public String getHostSdkYingzhongshare() {
            return BaseConstants.OfficialNetHost.HEZEXING_HOST_SDK_YINGZHONGSHARE;
        }

        @Override
        public String getHostXmsensors() {
            return BaseConstants.OfficialNetHost.HEZEXING_HOST_XMSENSORS;
        }

        @Override
        public String getHostIndicatorRelease() {
            return BaseConstants.OfficialNetHost.HEZEXING_HOST_INDICATOR_RELEASE;
        }

        @Override
        public String getHostCommerce() {
            return BaseConstants.OfficialNetHost.HEZEXING_HOST_COMMERCE;
        }

        @Override
        public String getHostCommerceNewAd() {
            return BaseConstants.OfficialNetHost.HEZEXING_HOST_COMMERCE_NEW_AD;
        }

        @Override
        public String getHostCommerceNew() {
            return BaseConstants.OfficialNetHost.HEZEXING_HOST_COMMERCE_NEW;
        }
    }

    static class MairuiImpl implements BaseConstants.Net {
        @Override
        public String getHostSdkYingzhongshare() {
            return BaseConstants.OfficialNetHost.MAIRUI_HOST_SDK_YINGZHONGSHARE;
        }

        @Override
        public String getHostXmsensors() {
            return BaseConstants.OfficialNetHost.MAIRUI_HOST_XMSENSORS;
        }

        @Override
        public String getHostIndicatorRelease() {
            return BaseConstants.OfficialNetHost.MAIRUI_HOST_INDICATOR_RELEASE;
        }

        @Override
        public String getHostCommerce() {
            return BaseConstants.OfficialNetHost.MAIRUI_HOST_COMMERCE;
        }

        @Override
        public String getHostCommerceNewAd() {
            return BaseConstants.OfficialNetHost.MAIRUI_HOST_COMMERCE_NEW_AD;
        }

        @Override
        public String getHostCommerceNew() {
            return BaseConstants.OfficialNetHost.MAIRUI_HOST_COMMERCE_NEW;
        }
    }

    static class ShiqiuImpl implements BaseConstants.Net {
        @Override
        public String getHostSdkYingzhongshare() {
            return BaseConstants.OfficialNetHost.SHIQIU_HOST_SDK_YINGZHONGSHARE;
        }

        @Override
        public String getHostXmsensors() {
            return BaseConstants.OfficialNetHost.SHIQIU_HOST_XMSENSORS;
        }

        @Override
        public String getHostIndicatorRelease() {
            return BaseConstants.OfficialNetHost.SHIQIU_HOST_INDICATOR_RELEASE;
        }

        @Override
        public String getHostCommerce() {
            return BaseConstants.OfficialNetHost.SHIQIU_HOST_COMMERCE;
        }

        @Override
        public String getHostCommerceNewAd() {
            return BaseConstants.OfficialNetHost.SHIQIU_HOST_COMMERCE_NEW_AD;
        }

        @Override
        public String getHostCommerceNew() {
            return BaseConstants.OfficialNetHost.SHIQIU_HOST_COMMERCE_NEW;
        }
    }
}
