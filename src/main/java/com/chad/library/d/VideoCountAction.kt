/*
 * Counts type-6 ad shows, reporting the running count after each one and saving it to
 * KeyValueUtils under VIDEO_COUNT. Heartbeats are ignored.
 */
package com.chad.library.d

import cn.obsadex.internal.utils.KeyValueUtils
import com.chad.library.t.BaseMediationLoad
import com.blankj.utilcode.util.LogUtils
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

class VideoCountAction : ICustomizedAction {
    override fun code(): Int  = ActionCode.VIDEO_COUNT_BEHAVIOR_CODE
    val TAG: String = ICustomizedAction.TAG + ("视频次数")
    /**
     * Starts at zero for every new instance.
     */
    private var count = 0
    private val lock: ReadWriteLock = ReentrantReadWriteLock()
    override fun recordAction(load: BaseMediationLoad, block: ICustomizedAction.RequestCommonActionBlock) {
        val ttParams = load.ttParams
        // Shows without ttParams, or of other types, leave the count unchanged.
        if (ttParams != null) {
            // 仅统计类型为6的广告
            if (ttParams.type == 6) {
                // The lock keeps increment, report and save together, so concurrent shows report
                // distinct counts one after another, e.g. 1 then 2.
                lock.writeLock().lock()
                try {
                    count++
                    LogUtils.d(TAG,"此次广告展示的代码位：${ttParams.gromorePosId}")
                    LogUtils.d(TAG,"视频曝光次数行为，当前次数：$count")
                    block.requestCommonAction("$count")
                    KeyValueUtils.setInt(VIDEO_COUNT, count)
                } finally {
                    lock.writeLock().unlock()
                }
            }
        }
    }

    override fun actionRecordOnHeartbeat(block: ICustomizedAction.RequestCommonActionBlock) {
    }

    companion object{
        const val VIDEO_COUNT = "VIDEO_COUNT"
    }
}
