/*
 * Adds up ad ECPM during the first 24 hours after the user's attribution time and reports a
 * derived ARPU figure when it changes. Each recordAction call checks that window, then under a
 * write lock counts the show, adds the ECPM, recomputes ARPU, passes it to the block if it
 * changed, and saves the count, sum and ARPU. The object loads these totals from storage when it
 * is built.
 */
package com.chad.library.d

import android.text.TextUtils
import cn.obsadex.internal.utils.KeyValueUtils
import com.chad.library.t.BaseMediationLoad
import com.blankj.utilcode.util.LogUtils
import com.belrovex.ss.tools.user.UserBindManager
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

class ARPU24HAction :ICustomizedAction {
    val TAG : String = ICustomizedAction.TAG + "ARPU24HAction"
    val ARPU_24H_CACHE_COUNT = "ARPU_24H_CACHE_COUNT"
    val ARPU_24H_CACHE_ECPM = "ARPU_24H_CACHE_ECPM"
    val ARPU_24H_CACHE_ARPU = "ARPU_24H_CACHE_ARPU"

    private val lock: ReadWriteLock = ReentrantReadWriteLock()

    private var currentAdShowCount: Int = KeyValueUtils.getInt(ARPU_24H_CACHE_COUNT,0)
    /**
     * A missing or empty stored string starts the sum at zero; a non-numeric one makes the
     * BigDecimal constructor throw while the object is built.
     */
    private var accumulativeEcpm: BigDecimal? = run {
        val s = KeyValueUtils.getString(ARPU_24H_CACHE_ECPM)
        if (TextUtils.isEmpty(s)) {
            BigDecimal.ZERO
        } else {
            BigDecimal(s)
        }
    }
    private var accumulativeARPU: BigDecimal = run {
        val s = KeyValueUtils.getString(ARPU_24H_CACHE_ARPU)
        if (TextUtils.isEmpty(s)) {
            BigDecimal.ZERO
        } else {
            BigDecimal(s)
        }
    }

    override fun recordAction(load: BaseMediationLoad, block: ICustomizedAction.RequestCommonActionBlock) {
        val userInfo = UserBindManager.getUserInfo()
        val lastSetTime = (userInfo?.userAttributionTime ?: 0L)
        LogUtils.d("时间戳","时间戳 ${System.currentTimeMillis() - lastSetTime}")
        // The limit is 24 hours in milliseconds (86,400,000). With no user info the time falls
        // back to 0, so the difference is huge and nothing is recorded.
        if (System.currentTimeMillis() - lastSetTime > 1000 * 60 * 60 * 24) {
            LogUtils.d(TAG, "非24h内访问，不做记录")
            return
        }
        val parms = load.ttParams
        if (parms != null) {
            lock.writeLock().lock()
            try{
                val code = parms.gromorePosId
                LogUtils.d(TAG, "此次广告展示的代码位："+code)
                LogUtils.d(TAG, "此次广告展示的ECPM：${load.ecpm}")
                LogUtils.d(TAG, "当前累计的广告展示次数：$currentAdShowCount")
                LogUtils.d(TAG, "当前累计的ECPM：$accumulativeEcpm")
                LogUtils.d(TAG, "当前ARPU值：$accumulativeARPU")
                currentAdShowCount++
                accumulativeEcpm = accumulativeEcpm?.let { it + BigDecimal(load.ecpm) }
                LogUtils.d(TAG, "操作后累计的广告展示次数：$currentAdShowCount")
                LogUtils.d(TAG, "操作后累计的ECPM：$accumulativeEcpm")

                // ARPU is the ECPM sum times 100, divided by 1000 and rounded up at three
                // decimals. For example, a sum of 12.3456 becomes 1234.56 / 1000 = 1.23456, which
                // is stored as 1.235.
                val newARPU = accumulativeEcpm!!.multiply(BigDecimal.valueOf(100L)).divide(BigDecimal.valueOf(1000), 3, RoundingMode.UP)
                //判断是否为24小时之内
                val userInfo = UserBindManager.getUserInfo()
                val lastSetTime = (userInfo?.userAttributionTime ?: 0L)

                // A fresh clock reading is taken here, so a call that crosses the limit partway
                // through still saves the totals but sends nothing.
                if (System.currentTimeMillis() - lastSetTime <= 1000 * 60 * 60 * 24) {
                    // compareTo ignores scale, so 1.250 and 1.25 count as equal and an unchanged
                    // value is not sent again.
                    if (newARPU.compareTo(accumulativeARPU)!=0) {
                        LogUtils.d(TAG, "24h内ARPU值发生改变，上传")
                        block.requestCommonAction(newARPU.toString())
                    }
                }else {
                    LogUtils.d(TAG, "非24h内访问")
                }

                // This is saved whether or not the value was sent, so the next call compares
                // against this figure.
                accumulativeARPU = newARPU
                KeyValueUtils.setString(ARPU_24H_CACHE_ARPU, newARPU.toString())
                KeyValueUtils.setInt(ARPU_24H_CACHE_COUNT, currentAdShowCount)
                KeyValueUtils.setString(ARPU_24H_CACHE_ECPM, accumulativeEcpm.toString())

            }finally {
                lock.writeLock().unlock()
            }
        }

    }

    override fun actionRecordOnHeartbeat(block: ICustomizedAction.RequestCommonActionBlock) {
    }

    override fun code(): Int = 7

}
