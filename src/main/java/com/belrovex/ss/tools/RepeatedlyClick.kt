/*
 * Counts clicks and calls onRepeatedlyClick when a run of taps ends within two seconds of its
 * first tap, then starts a new run.
 */
package com.belrovex.ss.tools

import android.view.View

abstract class RepeatedlyClick : View.OnClickListener {

    private var count: Int = 0 //点击记录
    private var firstClickTime: Long = 0 //第一次被点击的时间
    private var originCount: Int = 0 //临时记录

    private val clickInterval = 2000
    private val maxCount = 10
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // count climbs from 0 to 10 over ten clicks. The eleventh click resets it to 0 and calls
        // back only if it came less than 2000 ms after the first.
        if (count == originCount) {
            //第一次进入
            firstClickTime = currentTime
            count++
        } else {
            if (count == maxCount) {
                val timeBetween = currentTime - firstClickTime    //MAX次之间的时间差
                count = originCount
                if (timeBetween < clickInterval) {    //时间满足要求才回调
                    onRepeatedlyClick(v)
                }
            } else {
                count++
            }
        }
    }

    abstract fun onRepeatedlyClick(v: View)
}
