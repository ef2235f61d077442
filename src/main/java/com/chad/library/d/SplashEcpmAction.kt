/*
 * Reports the ECPM of every splash ad show (ttParams.type 5) as a string under
 * VIDEO_ECPM_BEHAVIOR_CODE. It keeps no state and ignores heartbeats.
 */
package com.chad.library.d

import com.chad.library.t.BaseMediationLoad
import com.blankj.utilcode.util.LogUtils

class SplashEcpmAction : ICustomizedAction {
    override fun code(): Int  = ActionCode.VIDEO_ECPM_BEHAVIOR_CODE
    val TAG: String = ICustomizedAction.TAG + ("开屏ecpm")

    override fun recordAction(load: BaseMediationLoad, block: ICustomizedAction.RequestCommonActionBlock) {
        val ttParams = load.ttParams
        // Shows without ttParams, or of any other type, report nothing.
        if (ttParams != null) {
            // 类型5：开屏
            if (ttParams.type == 5) {
                LogUtils.d(TAG,"此次广告展示的代码位：${ttParams.gromorePosId}")
                LogUtils.d(TAG,"开屏ECPM行为，当前ecpm：${load.ecpm}")
                // load.ecpm is sent unchanged via toString, with no rounding.
                block.requestCommonAction(load.ecpm.toString())
            }
        }
    }

    override fun actionRecordOnHeartbeat(block: ICustomizedAction.RequestCommonActionBlock) {
        // 不参与心跳 上报
    }
}
