/*
 * Counts heartbeats that arrive within 24 hours of the user's attribution time and reports the
 * running count on each one. The count is read from KeyValueUtils at construction and written back
 * after each report, so it continues across restarts. Ad shows are ignored.
 */
package com.chad.library.d

import cn.obsadex.internal.utils.KeyValueUtils
import com.chad.library.t.BaseMediationLoad
import com.blankj.utilcode.util.LogUtils
import com.belrovex.ss.tools.user.UserBindManager
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

class Heartbeat24HAction : ICustomizedAction {
    override fun code(): Int  = ActionCode.HEARTBEAT_24H_CODE
    val TAG: String = ICustomizedAction.TAG + ("Heartbeat24HAction")

    override fun recordAction(load: BaseMediationLoad, block: ICustomizedAction.RequestCommonActionBlock) {
        // 不参与广告的 行为
    }

    private val lock: ReadWriteLock = ReentrantReadWriteLock()
    private var count = KeyValueUtils.getInt(HEARTBEAT_COUNT,0)

    override fun actionRecordOnHeartbeat(block: ICustomizedAction.RequestCommonActionBlock) {
        // Missing user info makes register 0, so cut is the full epoch time and the heartbeat is
        // skipped.
        val register = UserBindManager.getUserInfo()?.userAttributionTime ?: 0L
        val cut = System.currentTimeMillis() - register
        val limitAndroid26 = 24 * 60 * 60 * 1000L
        // The comparison is strictly greater than: attribution 3 h ago gives 10,800,000 ms, which
        // is within 86,400,000 ms and is counted, and exactly 24 h still counts.
        if (cut > limitAndroid26) {
            LogUtils.d(TAG, "自定义心跳行为，非24h内访问，不做记录")
            return
        }
        lock.writeLock().lock()
        try {
            count++
            LogUtils.d(TAG, "自定义心跳行为$count")
            block.requestCommonAction("$count")
            KeyValueUtils.setInt(HEARTBEAT_COUNT, count)
        } finally {
            lock.writeLock().unlock()
        }

    }

    companion object{
        const val HEARTBEAT_COUNT = "HEARTBEAT_COUNT"
    }
}
