/*
 * String constants used as storage names and entry keys. Most nested interfaces pair a NAME_COMMON
 * name with a nested KEY interface whose values are the entry keys. At the top level,
 * RECORD_APP_INSTALL and APP_LAUNCH_AD_LIST are built by prefixing SCENE_SDK and an underscore, so
 * the second becomes "scene_sdk_app_launch_ad_list". Lookups match these strings exactly, so
 * changing a value points code at a different entry than one written under the old string.
 */
package com.liu.guang.adcore.global;

public interface ISPConstants {

    String SCENE_SDK = "scene_sdk";
    /**
     * Concatenation of constants is still a compile-time constant, here
     * "scene_sdk_record_app_install_time".
     */
    String RECORD_APP_INSTALL = SCENE_SDK + "_record_app_install_time";

    // 广告配置
    String APP_LAUNCH_AD_LIST = SCENE_SDK + "_app_launch_ad_list";

    /**
     * KEY_APP_LAUNCH_AD_LIST is "key_app_launch_ad_list". That differs from APP_LAUNCH_AD_LIST
     * above, which carries the scene_sdk prefix, so the two strings are not interchangeable.
     */
    interface KEY {
        String KEY_APP_LAUNCH_AD_CONFIG = "key_app_launch_ad_config";
        String KEY_APP_LAUNCH_AD_LIST = "key_app_launch_ad_list";
        String KEY_LAST_UPLOAD_INSTALL_TIME = "key_last_upload_install_time";
    }

    // 个人
    interface ACCOUNT {
        // 个人
        String NAME_COMMON = "scene_adk_account";

        /**
         * These values are upper case and equal their constant names, unlike the lower-case keys
         * in most other groups.
         */
        interface KEY {
            String ACCOUNT_IS_LOGOUT = "ACCOUNT_IS_LOGOUT";
            String ACCOUNT_IS_CAN_CANCEL_LOGOUT = "ACCOUNT_IS_CAN_CANCEL_LOGOUT";
            String ACCOUNT_CANCEL_TIME = "ACCOUNT_CANCEL_TIME";
        }
    }

    interface NEWS {
        String NAME_COMMON = "scene_adk_news";
        /**
         * The reward progress view offset is kept as two separate keys, one per axis, so reading a
         * position needs both.
         */
        interface KEY {
            String KEY_REWARD_PROGRESS_VIEW_OFFSET_X = "key_news_reward_progress_view_offset_x";
            String KEY_REWARD_PROGRESS_VIEW_OFFSET_Y = "key_news_reward_progress_view_offset_y";

            String KEY_LAST_SHOW_VIDEO_TAB_TIME = "key_last_show_video_tab_time";
            String KEY_HAD_SHOW_VIDEO_TOUCH_GUIDE = "key_had_show_video_touch_guide";
        }
    }

    interface AdRecord {
        // 广告记录
        String NAME_COMMON = "adrecord";
        /**
         * This group holds a single key for ad show records.
         */
        interface KEY {
            String KEY_AD_SHOW = "key_ad_show";
        }
    }

    // 神策数据统计需要的常量
    interface SensorsDataConst {
        String NAME_COMMON = "SENSORS_DATA_CONST";

        /**
         * Values mix styles: KEY_FIRST_START, KEY_FIRST_DAY and SUPER_PROPERTIES equal their
         * names, while the others are lower-case snake case.
         */
        interface KEY {
            String KEY_FIRST_START = "KEY_FIRST_START";
            String KEY_APP_START_TIME = "app_start_time";
            String KEY_APP_PAUSED_TIME = "app_paused_time";
            String KEY_RECORD_ACTIVITY_CREATE_TIMES = "record_activity_create_times";
            String KEY_RECORD_ACTIVITY_CREATE_DATE = "record_activity_create_date";
            String KEY_HAS_UPLOAD_ALIVE_TIMES_FIRST_TIME = "has_upload_alive_times_first_time";
            String KEY_FIRST_DAY = "KEY_FIRST_DAY";
            String SUPER_PROPERTIES = "SUPER_PROPERTIES";
        }
    }

    // 其他地方用到的
    interface Other {
        /**
         * The storage name "scenesdkother" has no underscores, unlike the "scene_sdk" prefix at
         * the top.
         */
        String NAME_COMMON = "scenesdkother";

        interface KEY {
            String KEY_DEVICE_VIRTUAL_ID = "key_device_virtual_id";
            String KEY_OAID_LOCAL = "key_oaid_local";
            String KEY_OAID_HAS_UPLOAD_STATISTICS = "key_oaid_has_upload_statistics";
            String KEY_OAID_HAS_TIMEOUT = "key_oaid_has_timeout";
            String PRIVACY_CATEGORY_CONFIG = "PRIVACY_CATEGORY_CONFIG";
            /**
             * The value ends in "_v2", so it never matches an entry written under
             * "key_privacy_agreement_version".
             */
            String KEY_PRIVACY_AGREEMENT_VERSION = "key_privacy_agreement_version_v2";
            String KEY_HAS_AGREE_PRIVACY = "key_has_agree_privacy";
            String KEY_DYNAMIC_AD_ID = "key_dynamic_ad_id";
            String KEY_DYNAMIC_ID_JSON = "key_dynamic_id_json";

            String KEY_HAS_REQUEST_ATTRIBUTION = "key_has_request_attribution";
            String KEY_ATTRIBUTION_PACKAGE_LIST = "key_attribution_package_list";

            // 退出软件下载
            String KEY_QUIT_APP_DOWNLOAD_IS_DIALOG = "key_quit_app_download_is_dialog";
            /**
             * All keys in this group share the prefix "key_quit_app_download_".
             */
            String KEY_QUIT_APP_DOWNLOAD_IS_OPEN = "key_quit_app_download_is_open";
            String KEY_QUIT_APP_DOWNLOAD_INTERVAL_TIME = "key_quit_app_download_interval_time";
            String KEY_QUIT_APP_DOWNLOAD_TOTAL_EACH_DAY = "key_quit_app_download_total_each_day";
            String KEY_QUIT_APP_DOWNLOAD_CURR_APP_FILENAME = "key_quit_app_download_curr_app_filename";
            String KEY_QUIT_APP_DOWNLOAD_COUNTER_TIME = "key_quit_app_download_counter_time";
            String KEY_QUIT_APP_DOWNLOAD_IMAGE = "key_quit_app_download_image";
            String KEY_QUIT_APP_DOWNLOAD_COST_NUM = "key_quit_app_download_cost_num";
            String KEY_QUIT_APP_DOWNLOAD_CURR_INSTALL_TIME = "key_quit_app_download_curr_install_time";

            // source 渠道匹配
            String KEY_APP_INSTALL_TIME = "key_app_install_time";
            String KEY_APP_FIRST_LAUNCH_TIME = "key_app_first_launch_time";
            String KEY_SOURCE_ACTIVITY_CHANNEL = "key_source_activity_channel";
            String KEY_SOURCE_IS_NATURE_CHANNEL = "key_source_is_nature_channel";

            /**
             * These values keep camel case after "key_source_", for example
             * "key_source_attributionType", and must be matched with that exact case.
             */
            String KEY_SOURCE_ATTRIBUTIONTYPE = "key_source_attributionType";
            String KEY_SOURCE_ISLOGICNATURE = "key_source_isLogicNature";
            String KEY_SOURCE_ATTRIBUTIONSTATUS = "key_source_attributionStatus";
            String KEY_SOURCE_ISATTRIBUTIONSUCCESS = "key_source_isAttributionSuccess";
            String KEY_SOURCE_ATTRIBUTION_BEAN = "key_source_attribution_bean";
            String KEY_CDID_RECORD = "key_cdid_record";

            // 退出提示弹窗
            String KEY_LAST_SHOW_EXIT_TIP_TIME = "last_show_exit_tip_time";

            // 桌面小组件 每日激励引导弹窗
            String KEY_WIDGET_GUIDE_DIALOG_SWITCH = "key_widget_guide_dialog_switch";
            String KEY_WIDGET_NOT_SHOW_AGAIN = "key_widget_not_show_again";
            String KEY_WIDGET_DIALOG_SHOW_DATA = "key_widget_dialog_show_data";
            String KEY_LAST_AUTO_SHOW_DAY_REWARD_DIALOG_TIME = "last_auto_show_day_reward_dialog_time";
            // 桌面小组件是否已经添加成功
            String KEY_WIDGET_HAS_ADD_SUCCESS = "key_widget_has_add_success";
            // 小组件配置请求数据
            String KEY_WIDGET_CONFIG_REQUEST_DATA = "key_widget_config_request_data";
            String KEY_WIDGET_INVISIBLE_SWITCH = "key_widget_invisible_switch";

            // 外部插屏广告
            String KEY_AD_OUTSIDE_TABLE_PLAQUE_SWITCH = "key_ad_outside_table_plaque_switch";
            /**
             * This and the following plaque keys share the prefix "key_ad_outside_table_plaque_".
             */
            String KEY_AD_OUTSIDE_TABLE_PLAQUE_LIMIT_NUM = "key_ad_outside_table_plaque_limit_num"; // 每日展示最大次数
            String KEY_AD_OUTSIDE_TABLE_PLAQUE_PROTECT_TIME = "key_ad_outside_table_plaque_protect_time"; // 安装后保护期时间
            String KEY_AD_OUTSIDE_TABLE_PLAQUE_TIME_INTERVAL = "key_ad_outside_table_plaque_time_interval"; // 展示时间间隔
            String KEY_AD_OUTSIDE_TABLE_PLAQUE_OPERATE_TIME = "key_ad_outside_table_plaque_operate_time"; // 上次操作时间

            String KEY_AD_OUTSIDE_TABLE_PLAQUE_FIRST_OPEN_APP_TIME = "key_ad_outside_table_plaque_first_open_time"; // 首次打开app时间
            String KEY_AD_OUTSIDE_TABLE_PLAQUE_OPERATE_NUM = "key_ad_outside_table_plaque_operate_num"; // 当天已操作次数

            /**
             * The guide keys share the prefix "key_ad_guide_".
             */
            String KEY_AD_GUIDE_FIRST_OPEN_APP_TIME = "key_ad_guide_first_open_app_time";
            String KEY_AD_GUIDE_PROTECT_TIME = "key_ad_guide_protect_time";
            String KEY_AD_GUIDE_LIMIT_NUM_BY_DAY = "key_ad_guide_limit_num_by_day";
            String KEY_AD_GUIDE_LIMIT_TOTAL_NUM_BY_DAY = "key_ad_guide_limit_total_num_by_day";
            String KEY_AD_GUIDE_IS_AUTO_SHOW_DIALOG = "key_ad_guide_is_auto_show_dialog";
            String KEY_AD_GUIDE_AUTO_SHOW_DIALOG_TIME = "key_ad_guide_auto_show_dialog_time";
            String KEY_AD_GUIDE_CLICK_AD_TIME = "key_ad_guide_click_ad_time";
            String KEY_AD_GUIDE_CURRENT_TIME = "key_ad_guide_current_time";

            // 推送消息开关
            String KEY_PUSH_MESSAGE_SWITCH = "key_push_message_switch";
        }
    }

    /**
     * 标识是否已经进行了一次权限请求
     */
    interface STANDARD_PERMISSIONS {
        /**
         * Here the storage name equals the interface name, while the key values below equal their
         * constant names.
         */
        String NAME_COMMON = "STANDARD_PERMISSIONS";
        interface KEY {
            String HAS_AUTO_CHECK_STANDARD = "HAS_AUTO_CHECK_STANDARD";
            String IMEI_TITLE = "IMEI_TITLE";
        }
    }

    interface APP_OPERATION {
        /**
         * The storage name "APP_OPERATION_STATUS" differs from the interface name APP_OPERATION.
         */
        String NAME_COMMON = "APP_OPERATION_STATUS";
        interface KEY {
            String APP_IS_OPERATION = "APP_IS_OPERATION";
            String APP_STOP_OPERATION_TITLE = "APP_STOP_OPERATION_TITLE";
            String APP_STOP_OPERATION_CONTENT = "APP_STOP_OPERATION_CONTENT";
        }
    }
}
