package com.chad.library.d

/**
 * 埋点代码
 */

object ActionCode {
    // 视频播出次数code
     const val VIDEO_COUNT_BEHAVIOR_CODE = 5
    // 视频ecpm code
     const val VIDEO_ECPM_BEHAVIOR_CODE = 7

    //自定义广告ARUP
    const val ARUP_ACTION_CODE = 10

    //自定义24h心跳
    const val HEARTBEAT_24H_CODE = 10030

    //自定义首日心跳
    const val HEARTBEAT_ULTR_CODE = 11614

    //自定义首日心跳（测试）
    const val HEARTBEAT_ULTR_CODE_TEST = 78008

}
