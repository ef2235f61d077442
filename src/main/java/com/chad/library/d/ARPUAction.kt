/*
 * Keeps a same-day running total of ad ECPM, converts it to an ARPU value, and reports that value
 * while the app is still on its first recorded day. Each show resets the totals on a day change,
 * adds the show's ECPM, recomputes ARPU, and reports only when the value has changed. State is
 * restored from KeyValueUtils on construction and written back after every show under one write
 * lock.
 */
package com.chad.library.d

import android.text.TextUtils
import cn.obsadex.internal.utils.KeyValueUtils
import com.chad.library.t.BaseMediationLoad
import com.blankj.utilcode.util.LogUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
ARPU-	首日的视频累计ARPU值
每次展示后判断是否是当日的展示，不是则清零；累计ECPM并计算ARPU，首日内与上次记录的ARPU比较，如有变化，进行上报
 **/



class ARPUAction : ICustomizedAction {

    override fun code(): Int = ActionCode.ARUP_ACTION_CODE

    val TAG: String = ICustomizedAction.TAG + "ARPU"

    //存储 用于计算
    val ARPU_CACHE_COUNT: String = "ARPU_CACHE_COUNT"
    val ARPU_CACHE_ECPM: String = "ARPU_CACHE_ECPM"
    val ARPU_CACHE_ARPU: String = "ARPU_CACHE_ARPU"
    //记录ARPU的当时的日期。当更新是，即为当前日期ARPU
    val ARPU_CACHE_DAY_ARPU:String = "ARPU_CACHE_DAY_ARPU"
    /**
     * Date string of the last recorded show. It stays empty until first stored, which makes isSame
     * false and zeroes the totals.
     */
    private var lastCacheDayTime : String = ""

    private val lock: ReadWriteLock = ReentrantReadWriteLock()

    //日期格式
    public var firstDayDateFormat : SimpleDateFormat? = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Relies on ARPU_CACHE_COUNT being declared above, since Kotlin runs property initializers in
     * source order.
     */
    private var currentAdShowCount: Int = KeyValueUtils.getInt(ARPU_CACHE_COUNT,0)
    private var accumulativeEcpm: BigDecimal? = null
    private var accumulativeARPU:BigDecimal? = null

    /**
     * Empty stored values fall back to zero. Non-empty ones must parse as BigDecimal, as the
     * strings recordAction writes do.
     */
    init {
        val ecpmStr = KeyValueUtils.getString(ARPU_CACHE_ECPM)
        val arpuStr = KeyValueUtils.getString(ARPU_CACHE_ARPU)
        accumulativeEcpm = if (TextUtils.isEmpty(ecpmStr)){ BigDecimal.ZERO } else{ BigDecimal(ecpmStr) }
        accumulativeARPU = if (TextUtils.isEmpty(arpuStr)){ BigDecimal.ZERO } else{ BigDecimal(arpuStr) }

        val arpuCacheDay = KeyValueUtils.getString(ARPU_CACHE_DAY_ARPU)
        lastCacheDayTime = arpuCacheDay

    }

    override fun recordAction(load: BaseMediationLoad, block: ICustomizedAction.RequestCommonActionBlock) {
        val ttParams = load.ttParams
        if (ttParams != null) {
            val ecpm = load.ecpm
            lock.writeLock().lock()
            try {
                LogUtils.d(TAG, "此次广告展示的代码位：${ttParams.gromorePosId}")
                LogUtils.d(TAG, "此次广告展示的ECPM：${load.ecpm}")
                // A missing or different stored day zeroes the count, the ECPM total and the ARPU,
                // so the totals cover only the current calendar day.
                val isSame = isSame(lastCacheDayTime, firstDayDateFormat)
                if (!isSame) {
                    currentAdShowCount = 0
                    accumulativeEcpm = BigDecimal(0)
                    accumulativeARPU = BigDecimal(0)
                }
                LogUtils.d(TAG, "当前累计的广告展示次数：$currentAdShowCount")
                LogUtils.d(TAG, "当前累计的EC PM：$accumulativeEcpm")
                LogUtils.d(TAG, "当前ARPU值：$accumulativeARPU")
                currentAdShowCount += 1
                accumulativeEcpm = accumulativeEcpm?.add(BigDecimal(ecpm))

                LogUtils.d(TAG, "操作后累计的广告展示次数：$currentAdShowCount")
                LogUtils.d(TAG, "操作后累计的EC PM：$accumulativeEcpm")
                // Example: a day total of 42.5 gives 42.5 × 100 / 1000 = 4.250. With
                // RoundingMode.UP, a total of 0.0123 gives 0.00123, which is kept as 0.002.
                val result = accumulativeEcpm?.multiply(BigDecimal.valueOf(100))?.divide(BigDecimal.valueOf(1000),3, RoundingMode.UP)
                LogUtils.d(TAG, "操作后累计的ARPU值：$result")

                // Reports only on the first day, but the new value is still stored afterwards so
                // later comparisons start from it.
                if (ultrDay()) {
                    LogUtils.d(TAG, "首日访问：")
                    // compareTo ignores scale, so 4.25 and 4.250 count as unchanged and are not
                    // reported again.
                    if (result?.compareTo(accumulativeARPU) != 0) {
                        LogUtils.d(TAG, "ARPU值发生改变，上传")
                        block.requestCommonAction("$result")
                    }
                } else {
                    LogUtils.d(TAG,"非首日访问")
                }
                LogUtils.d(TAG, "-----分隔线-----")
                accumulativeARPU = result
                // Stamped after the update so the next isSame call sees today. SimpleDateFormat is
                // not thread-safe, so its calls here stay under the write lock.
                lastCacheDayTime = "${firstDayDateFormat?.format(System.currentTimeMillis())}"
                KeyValueUtils.setInt(ARPU_CACHE_COUNT, currentAdShowCount)
                KeyValueUtils.setString(ARPU_CACHE_ECPM, "$accumulativeEcpm")
                KeyValueUtils.setString(ARPU_CACHE_ARPU, "$accumulativeARPU")
                KeyValueUtils.setString(ARPU_CACHE_DAY_ARPU, lastCacheDayTime)
            } finally {
                lock.writeLock().unlock()
            }


        }

    }

    override fun actionRecordOnHeartbeat(block: ICustomizedAction.RequestCommonActionBlock) {
    }



    /**
     * time2 is the formatter. The result is true only for a non-empty time1 that equals today's
     * date in that format.
     */
    fun isSame(time1: String , time2:SimpleDateFormat?): Boolean {
        if (TextUtils.isEmpty(time1) || time2 == null) {
            return false
        }
        val time = time2.format(System.currentTimeMillis())
        return time1.equals(time)
    }


    /**
     * The first call stores today under KEY_URIL_DAY and returns true. Later calls are true only
     * while today still formats to that stored string.
     */
    private fun ultrDay():Boolean{
        val ultrDays = KeyValueUtils.getString(ICustomizedAction.KEY_URIL_DAY)
        if (TextUtils.isEmpty(ultrDays)) {
            KeyValueUtils.setString(ICustomizedAction.KEY_URIL_DAY, firstDayDateFormat?.format(System.currentTimeMillis()))
            return true
        }else{
            val isSame = firstDayDateFormat?.format(System.currentTimeMillis()).equals(ultrDays)
            return if (isSame == true) {
                true
            } else {
                false
            }
        }
    }
}
