/*
 * Helpers that run a block only when the receiver has a given type, or that catch and log
 * exceptions.
 */
package com.belrovex.ss.tools

import com.blankj.utilcode.util.LogUtils

inline fun <reified T> Any?.cast(block: T.() -> Unit) {
    if (this != null) {
        if (this is T) {
            block(this)
        }
    }
}

/**
 * 异常
 */
fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        LogUtils.d("异常" + e.message)
    }
}
