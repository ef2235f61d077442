/*
 * Property name strings for the channel, product, app version, OS SDK level and current channel
 * fields.
 */
package com.tech.cache.sa;

public interface SAPropertyConsts {
    String B_CHANNEL = "b_channel";//打包渠道号
    String S_CHANNEL = "s_channel";//商务渠道
    String B_CHANNEL_NAME = "b_channel_name";
    String PRD_ID = "prd_id";//项目名
    String APP_CVERSION = "app_cversion";
    String SDK_INT = "sdk_int";//当前手机操作系统sdk的版本
    String SDK_CVERSION = "sdk_cversion";
    String CUR_CHANNEL = "cur_channel";
}
