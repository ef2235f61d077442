/*
 * Numeric codes attached to behavior uploads to tell the receiver which counter sent the value.
 * Each behavior returns one from BEHAVIOR_CODE, and the first-day heartbeat picks the test code
 * when LGSdk.isTest() is true.
 */
package com.liu.guang.adcore.core.behavior;

public interface IBehaviorCode {
    //ECPM 累计抛出
    int ARUP_BEHAVIOR_CODE = 10;

    //视频次数累计抛出
    int VIDEO_COUNT_BEHAVIOR_CODE = 5;

    //开屏ECPM累计抛出
    int SPLASH_ECPM_BEHAVIOR_CODE = 6;

    //视频ECPM累计抛出
    int VIDEO_ECPM_BEHAVIOR_CODE = 7;

    //24H内ARPU累计抛出
    int ARUP_BEHAVIOR_24H_CODE = 10029;

    //24小时内心跳次数累计抛出
    int HEARTBEAT_24H_CODE = 10030;

    //首自然日内心跳次数累计
    int HEARTBEAT_FIRSTDAY_CODE = 11614;
    //测试版
    int HEARTBEAT_FIRSTDAY_CODE_TEST = 78008;

}
