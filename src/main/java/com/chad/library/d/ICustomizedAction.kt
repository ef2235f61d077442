/*
 * Contract that each tracked behavior implements: a report code, a hook per ad show and a hook per
 * heartbeat. Both hooks are given a callback through which they report a string value.
 */
package com.chad.library.d

import com.chad.library.t.BaseMediationLoad

interface ICustomizedAction {
    /**
     * 埋点唯一标识code值
     */
    fun code(): Int

    /**
     * 广告展示
     */
    fun recordAction(load: BaseMediationLoad, block: RequestCommonActionBlock)

    /**
     * 在心跳时请求上报
     */
    fun actionRecordOnHeartbeat(block: RequestCommonActionBlock)


    interface RequestCommonActionBlock {
        fun requestCommonAction(value: String)
    }

    companion object {
        var TAG = "ACTION_"
        var KEY_URIL_DAY = "KEY_URIL_DAY"
    }
}
