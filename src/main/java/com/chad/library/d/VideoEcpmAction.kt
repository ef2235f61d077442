package com.chad.library.d

import com.chad.library.t.BaseMediationLoad
import com.blankj.utilcode.util.LogUtils

/**
 * 视频ecpm：每次激励视频（类型6）展示上报当次的ecpm
 */
class VideoEcpmAction : ICustomizedAction {
    override fun code(): Int = ActionCode.VIDEO_ECPM_BEHAVIOR_CODE
    val TAG: String = ICustomizedAction.TAG + ("视频ecpm")

    override fun recordAction(load: BaseMediationLoad, block: ICustomizedAction.RequestCommonActionBlock) {
        val ttParams = load.ttParams
        if (ttParams != null) {
            // 类型6：激励视频
            if (ttParams.type == 6) {
                LogUtils.d(TAG, "此次广告展示的代码位：${ttParams.gromorePosId}")
                LogUtils.d(TAG, "视频ECPM行为，当前ecpm：${load.ecpm}")
                block.requestCommonAction(load.ecpm.toString())
            }
        }
    }

    override fun actionRecordOnHeartbeat(block: ICustomizedAction.RequestCommonActionBlock) {
        // 不参与心跳 上报
    }
}
