/*
 * Drops clicks that arrive within 500 ms of the last accepted click. lastClickTime starts at 0, so
 * the first click always passes, and dropped clicks don't extend the wait.
 */
package com.belrovex.ss.tools

import android.view.View

abstract class SingleClickListener : View.OnClickListener {
    private var lastClickTime: Long = 0

    companion object {
        const val MIN_CLICK_INTERVAL = 500
    }

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = currentTime
            onSingleClick(v)
        }
    }

    abstract fun onSingleClick(v: View)
}
