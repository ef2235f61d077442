package com.chad.library.d

import com.chad.library.t.BaseMediationLoad

/**
 * 自定义行为事件
 */

interface IAction {

    /**
     *     广告展示
     */
    fun actionRecordOnAdShowed(load: BaseMediationLoad)

    /**
     * 心跳接口回调
     */
    fun actionRecordOnHeartbeat()
}
