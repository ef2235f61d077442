/*
 * Counts heartbeats while same holds for the current time and the user's attribution time. It
 * reports the running count each time and persists it under its own key. It follows the same
 * lock-report-persist sequence as the 24-hour heartbeat, but a separate key keeps the two counters
 * apart.
 */
package com.chad.library.d

import cn.obsadex.internal.utils.KeyValueUtils
import com.chad.library.t.BaseMediationLoad
import com.chad.library.u.same
import com.blankj.utilcode.util.LogUtils
import com.belrovex.ss.tools.user.UserBindManager
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

class HeartbeatUltrDayAction : ICustomizedAction {
    override fun code(): Int  = ActionCode.HEARTBEAT_ULTR_CODE
    val TAG: String = ICustomizedAction.TAG + ("Heartbeat")


    override fun recordAction(load: BaseMediationLoad, block: ICustomizedAction.RequestCommonActionBlock) {
        // 不参与广告的 行为
    }

    private val lock: ReadWriteLock = ReentrantReadWriteLock()
    private var count = KeyValueUtils.getInt(HEARTBEAT_COUNT)

    override fun actionRecordOnHeartbeat(block: ICustomizedAction.RequestCommonActionBlock) {
        // With no user info the attribution time is 0, and only same's answer decides whether
        // anything is counted.
        val register = UserBindManager.getUserInfo()?.userAttributionTime ?: 0L
        val result = same(System.currentTimeMillis(),register)
        if (!result) {
            LogUtils.d(TAG, "自定义心跳行为，非首自然日内访问，不做记录")
            return
        }
        lock.writeLock().lock()
        try {
            count++
            LogUtils.d(TAG, "自定义心跳行为-首日，当前次数：$count")
            block.requestCommonAction("$count")
            KeyValueUtils.setInt(HEARTBEAT_COUNT, count)
        } finally {
            lock.writeLock().unlock()
        }

    }

    companion object{
        /**
         * Differs from Heartbeat24HAction's key of the same constant name, so the two counts never
         * overwrite each other.
         */
        const val HEARTBEAT_COUNT = "HEARTBEAT_COUNT_FIRSTDAY"
    }
}
