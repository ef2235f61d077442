/*
 * Collects the SDK's shared constants and decides at runtime which server hosts and storage paths
 * are used. API holds relative endpoint paths, and Net holds fixed hosts plus six host getters.
 * NetImpl forwards its static getters to one installed Net instance, which Sdk.init replaces
 * according to a HostType value; until then a default implementation answers. Path builds storage
 * locations when first loaded, and Path.init may move all of them under an app-scoped documents
 * folder, so values read before either init call come from the defaults.
 */
package com.liu.guang.base.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;
import com.liu.guang.base.utils.FileUtil;

public interface BaseConstants {

    /**
     * 应用根目录名
     */
    String APPNAME = "lgsdk";

    /**
     * 当前分割符
     */
    String SEPARATOR = IConstants.SEPARATOR;


    /**
     * These three are bare key names with no logic attached here; any code matching on them
     * depends on the exact spelling.
     */
    String START_FROM = "start_from";

    String KEY_ACTIVITY_ID = "activityId";

    String KEY_ACTIVITY_ENTRANCE = "activityEntrance";


    /**
     * 网络域名地址相关
     */
    interface Net{

        /********************************------------------!!!! 正式环境部分 !!!!-----------------------*******************************/
        /**
         * 当前正式环境地址
         */
        public static final String HOST = "https://brand-a.example/";

        /**
         * 当前正式环境地址
         */
        public static final String HOST_COMMERCE = "https://commerce.brand-a.example/";

    /********************************------------------!!!! 测试环境部分 !!!!-----------------------*******************************/

        /**
         * 当前测试环境地址
         */
        public static final String TEST_HOST_OLD = "https://test.brand-a.example/";

        /**
         * 当前测试环境地址 https
         */
        public static final String TEST_HOST = "https://commerce-test.brand-b.example/";

        /**
         * 测试环境新地址
         */
        public static final String HOST_COMMERCE_NEW_TEST = "https://commerce-test.brand-b.example/";



        /********************************------------------!!!! 开发环境部分 !!!!-----------------------*******************************/
        /**
         * 开发环境地址
         */
        public static final String DEV_HOST = "http://commerce-dev.brand-b.example/";


        /********************************------------------!!!! 预发环境部分 !!!!-----------------------*******************************/
        /**
         * 当前预发环境地址
         */
        public static final String PRE_HOST = "http://pre.brand-a.example/";


        /**
         * The six getters below are what an implementation must supply; BaseConstants.NetImpl
         * exposes one static method per getter and forwards to whichever Net instance is
         * installed.
         */
        String getHostSdkYingzhongshare();

        String getHostXmsensors();

        String getHostIndicatorRelease();

        String getHostCommerce();

        String getHostCommerceNewAd();

        String getHostCommerceNew();


    }


    /**
     * Relative endpoint paths, each beginning with a slash and holding no host, so a full request
     * address needs a host put in front. UPLOAD_SHENCE_PROP and UPLOAD_SHENCE_USER_PROPERTY hold
     * the same string, so either name reaches the same endpoint.
     */
    interface API {

        String PROTOCOL_AGREEMENT_CHANGE = "/common/protocol/getProtocolNotice";

        String ERROR_AD = "/api/error/adError";

        /**
         * 上报数据日志
         */
        String LOG_COLLECT = "/api/sdkConfig/sendLog";
        
        /**
         * 配置 - 广告调控接口
         */
        String POSITION_CONFIG_RATE_POOL_CONFIG = "/api/ad/config/v2/ratePoolConfig";

        /**
         * 配置 - 广告调控接口 group
         */
        String POSITION_CONFIG_RATE_POOL_CONFIG_GROUP = "/api/ad/group/config/ratePoolConfig";
        
        /**
         * 配置 - 跳转信息列表
         */
        String POSITION_CONFIG_RULELIST = "/api/ad/config/v2/ruleList";

        /**
         * 配置 - 跳转信息列表 group
         */
        String POSITION_CONFIG_RULELIST_GROUP = "/api/ad/group/config/ruleList";

        /**
         * 配置 - 跳转信息列表 protobuf
         */
        String POSITION_CONFIG_RULELIST_PROTO = "/api/pb/ruleList";

        /**
         * 配置 - 跳转信息列表 group protobuf
         */
        String POSITION_CONFIG_RULELIST_GROUP_PROTO = "/api/pb/groupRuleList";

        /**
         * 配置 - 代码位组配置
         */
        String POSITION_CONFIG_POSLIST = "/api/ad/config/v2/posList";

        /**
         * 配置 - 代码位组配置 group
         */
        String POSITION_CONFIG_POSLIST_GROUP = "/api/ad/group/config/posList";


        /**
         * 开机预拉取广告列表
         */
        String POSITION_CONFIG_PRE_LOAD_LIST = "/api/ad/config/v2/preLoadList";

        /**
         * 开机预拉取广告列表 group
         */
        String POSITION_CONFIG_PRE_LOAD_LIST_GROUP = "/api/ad/group/config/preLoad";

        /**
         * 全局配置
         */
        String SDK_CONFIG_GLOBAL_CONFIG = "/api/ad/config/v2/combineGlobalConfig";
        /**
         * 全局配置 protobuf
         */
        String SDK_CONFIG_GLOBAL_CONFIG_PB = "/api/pb/globalConfig";

        /**
         * 开机配置
         */
        String AUTO_STRATEGY_CONFIG = "/api/ad/group/config/v2/autoStrategyList";



        /**
         * 开机配置需要记录次数的广告
         *
         */
        String AUTO_STRATEGY_CONFIG_V3 = "/api/ad/group/config/v3/autoStrategyList";


        /**
         * 开机配置保护词
         */
        String AUTO_STRATEGY_CONFIG_MASK_KEYWORDS = "/api/ad/config/blockedWordConfig";



        /**
         * 开机配置 protobuf
         */
        String AUTO_STRATEGY_CONFIG_PB = "/api/pb/autoStrategyList";


        /**
         * 开机配置需要记录次数的广告
         *
         */
        String AUTO_STRATEGY_CONFIG_V3_PB = "/api/pb/autoV3StrategyList";


        /**
         * 上报广告pos点击、展示次数
         */
        String UPLOAD_AD_TIMES = "/api/uploadAdTimes";


        /**
         * 神策模块 上报相关接口
         * 通用事件
         */
        String UPLOAD_SHENCE_DATA = "/api/common/uploadShenceData";

        /**
         * 神策模块 上报相关接口
         * 事件列表
         */
        String UPLOAD_SHENCE_LIST = "/api/sensor/event";

        /**
         * 神策模块 上报相关接口
         * 用户属性
         */
        String UPLOAD_SHENCE_PROP = "/api/common/uploadShenceUserProperty";

        /**
         * 神策模块 上报相关接口
         * 用户属性
         */
        String UPLOAD_SHENCE_USER_PROPERTY = "/api/common/uploadShenceUserProperty";

        /**
         *  账号注销
         */
        String ACCOUNT_CHECKSTATUS = "/api/account/checkStatus";

        /**
         *  账号注销恢复
         */
        String ACCOUNT_RESTORE_ACCOUNT= "/api/account/restoreAccount";


        /**
         * 上报服务端记录任务成功数据
         */
        String DATA_UPLOAD_PACKAGE = "/api/countCoinCide/insertCoinCidePackage";

        /**
         * 服务端获取记录数据
         */
        String DATA_GET_PACKAGE = "/api/countCoinCide/getTotalPackage";
    }


    /**
     * Four host sets of six strings each: the unprefixed default set and the HEZEXING, MAIRUI and
     * SHIQIU sets, whose suffixes match the six Net getters. The fields are package-private and
     * not final, so code in com.liu.guang.base.common can read them and could reassign them.
     */
    class OfficialNetHost{
        /**
         * Initialized from Net.HOST_COMMERCE when this class loads, so the default commerce host
         * equals that Net constant unless reassigned.
         */
        static String HOST_COMMERCE = Net.HOST_COMMERCE;

        static String HOST_COMMERCE_NEW_AD = "https://stg.brand-c.example/";

        static String HOST_COMMERCE_NEW = "https://common.brand-c.example/";

        static String HOST_SDK_YINGZHONGSHARE = "https://sdk.brand-c.example/";

        static String HOST_XMSENSORS = "https://stat.brand-c.example/";

        static String HOST_INDICATOR_RELEASE = "https://indicator.brand-c.example/";


        static String HEZEXING_HOST_COMMERCE_NEW_AD = "https://stg.brand-d.example/";

        static String HEZEXING_HOST_COMMERCE_NEW = "https://common.brand-d.example/";

        static String HEZEXING_HOST_SDK_YINGZHONGSHARE = "https://sdk.brand-d.example/";

        static String HEZEXING_HOST_XMSENSORS = "https://stat.brand-d.example/";

        static String HEZEXING_HOST_INDICATOR_RELEASE = "https://indicator.brand-d.example/";

        static String HEZEXING_HOST_COMMERCE = "https://ysxy.brand-d.example/";

        static String MAIRUI_HOST_COMMERCE_NEW_AD = "https://stg.brand-e.example/";

        static String MAIRUI_HOST_COMMERCE_NEW = "https://common.brand-e.example/";

        static String MAIRUI_HOST_SDK_YINGZHONGSHARE = "https://sdk.brand-e.example/";

        static String MAIRUI_HOST_XMSENSORS = "https://stat.brand-e.example/";

        static String MAIRUI_HOST_INDICATOR_RELEASE = "https://indicator.brand-e.example/";

        static String MAIRUI_HOST_COMMERCE = "https://ysxy.brand-e.example/";


        static String SHIQIU_HOST_COMMERCE_NEW_AD = "https://stg.brand-g.example/";

        static String SHIQIU_HOST_COMMERCE_NEW = "https://common.brand-g.example/";

        static String SHIQIU_HOST_SDK_YINGZHONGSHARE = "https://sdk.brand-g.example/";

        static String SHIQIU_HOST_XMSENSORS = "https://stat.brand-g.example/";

        static String SHIQIU_HOST_INDICATOR_RELEASE = "https://indicator.brand-f.example/";

        static String SHIQIU_HOST_COMMERCE = "https://ysxy.brand-f.example/";

    }


    /**
     * Static facade over a single Net instance: each of its six getters forwards to netImpl at
     * call time, so replacing that one field changes the host every caller sees from the next call
     * on.
     */
    class NetImpl{

        /**
         * Package-private, so only code in this package, such as Sdk.init, can install an
         * instance; a null argument is stored as given, and the next getter call would then throw
         * NullPointerException.
         */
        static void setNetImpl(Net netImpl) {
            NetImpl.netImpl = netImpl;
        }

        /**
         * Inside BaseConstants the simple name NetImpl means this nested class, so the top-level
         * class of the same name is written out in full; its DefaultImpl answers until Sdk.init
         * installs another.
         */
        private static Net netImpl = new com.liu.guang.base.common.NetImpl.DefaultImpl();

        public static String getHostCommerceNew(){
            return netImpl.getHostCommerceNew();
        }

        public static String getHostCommerceNewAd(){
            return netImpl.getHostCommerceNewAd();
        }

        public static String getHostSdkYingzhongshare(){
            return netImpl.getHostSdkYingzhongshare();
        }

        public static String getHostXmsensors(){
            return netImpl.getHostXmsensors();
        }

        public static String getHostIndicatorRelease(){
            return netImpl.getHostIndicatorRelease();
        }

        public static String getHostCommerce(){
            return netImpl.getHostCommerce();
        }


    }

    class Sdk{
        /**
         * Installs the Net instance that generateNetImpl builds for the given HostType; a later
         * call replaces it, and hosts returned by earlier getter calls stay as they were.
         */
        public static void init(@HostType int hostType) {
            NetImpl.setNetImpl(com.liu.guang.base.common.NetImpl.generateNetImpl(hostType));
        }
    }

    /**
     * Storage paths built when Path is first loaded, each derived from the one above: APP_PATH
     * from SDCARD, then the image cache, log file and download paths from APP_PATH. For a root R
     * and separator S, APP_PATH is R + S + "lgsdk" and IMAGE_CACHE_PATH is R + S + "lgsdk" + S +
     * "image_cache".
     */
    class Path{

        public static String SDCARD = Environment.getExternalStorageDirectory().getPath();

        public static String APP_PATH = SDCARD + SEPARATOR + APPNAME;

        public static String IMAGE_CACHE_PATH = APP_PATH + SEPARATOR + "image_cache";

        /**
         * Putting the app's package name in the file name gives each package its own log file,
         * even when they share one lgsdk folder.
         */
        public static String LOG_TEST_FILE = APP_PATH + SEPARATOR + AppUtils.getAppPackageName() + "_log_test_file.txt";

        public static String DOWNLOAD_APP_PATH = APP_PATH + SEPARATOR + "app_download";

        /**
         * Changes nothing unless the app's target SDK and the running platform are both 30 or
         * higher and the app lacks all-files access; in every other case the class-load values
         * stay in place.
         */
        public static void init(Context context) {
            // The SDK_INT test also guards the next call, because
            // Environment.isExternalStorageManager exists only from API 30.
            if (context.getApplicationInfo().targetSdkVersion >= 30 && Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageManager()) {
                    SDCARD =  FileUtil.getFileDir(context,Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                    // The derived strings were concatenated once at class load and do not follow
                    // SDCARD, so each must be reassigned here after SDCARD; leaving one out would
                    // keep it under the old root.
                    APP_PATH = SDCARD + SEPARATOR + APPNAME;
                    IMAGE_CACHE_PATH = APP_PATH + SEPARATOR + "image_cache";
                    LOG_TEST_FILE = APP_PATH + SEPARATOR + AppUtils.getAppPackageName() + "_log_test_file.txt";

                    DOWNLOAD_APP_PATH = APP_PATH + SEPARATOR + "app_download";
                }
            }
        }

    }

}
