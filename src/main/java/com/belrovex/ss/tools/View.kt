/*
 * View extensions for null-safe visibility changes, click wiring, resizing, and rounded
 * backgrounds built through DrawableCreator from color strings and dp radii. Each background
 * helper replaces the whole background and logs a failure instead of throwing.
 */
package com.belrovex.ss.tools

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.noober.background.drawable.DrawableCreator

/**
 * 扩展字段
 */

/**
 * 显示、隐藏 View
 */
fun View?.show() {
    // A null receiver is ignored, and visibility is written only when it differs from the current
    // value.
    if (this != null && visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun View?.gone() {
    if (this != null && visibility != View.GONE) {
        visibility = View.GONE
    }
}

fun View?.hide() {
    if (this != null && visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

fun View.solid(
    solidColor: String,
    bLRadius: String,
    bRRadius: String,
    tLRadius: String,
    tRRadius: String,
) {
    // Radii and widths are dp strings converted to pixels. A malformed color makes
    // Color.parseColor throw, which is caught and logged, so the previous background stays in
    // place.
    try {
        val builder = DrawableCreator.Builder()
        builder.setCornersRadius(
            bLRadius.dp2px(),
            bRRadius.dp2px(),
            tLRadius.dp2px(),
            tRRadius.dp2px()
        )
        builder.setSolidColor(Color.parseColor(solidColor))
        background = builder.build()
    } catch (e: Exception) {
        LogUtils.d("异常" + e.message)
    }
}


fun View.stroke(
    strokeColor: String,
    bLRadius: String,
    bRRadius: String,
    tLRadius: String,
    tRRadius: String,
    strokeWidth:String="1",
) {
    try {
        val builder = DrawableCreator.Builder()
        builder.setCornersRadius(
            bLRadius.dp2px(),
            bRRadius.dp2px(),
            tLRadius.dp2px(),
            tRRadius.dp2px()
        )
        builder.setStrokeWidth(strokeWidth.dp2px())
        builder.setStrokeColor(Color.parseColor(strokeColor))
        background = builder.build()
    } catch (e: Exception) {
        LogUtils.d("异常" + e.message)
    }
}


fun View.gradient(
    startColor: String, endColor: String,
    bLRadius: String,
    bRRadius: String,
    tLRadius: String,
    tRRadius: String,
    strokeWidth:String="1",
) {
    try {
        val builder = DrawableCreator.Builder()
        builder.setCornersRadius(
            bLRadius.dp2px(),
            bRRadius.dp2px(),
            tLRadius.dp2px(),
            tRRadius.dp2px()
        )
        builder.setStrokeWidth(strokeWidth.dp2px())
        builder.setGradientColor(
            Color.parseColor(startColor), Color.parseColor(endColor)
        )
        background = builder.build()
    } catch (e: Exception) {
        LogUtils.d("异常" + e.message)
    }
}


fun View?.showOrGone(b: Boolean) {
    if (b) {
        show()
    } else {
        gone()
    }
}

fun View?.showOrHide(b: Boolean) {
    if (b) {
        show()
    } else {
        hide()
    }
}

/**
 * crossinline is needed because block runs inside the listener lambda, not directly in this
 * function's body.
 */
inline fun <T : View> T?.onClick(crossinline block: () -> Unit) {
    if (this != null) {
        setOnClickListener { block() }
    }
}

/**
 * Each call installs a fresh SingleClickListener, which replaces any earlier listener and starts
 * its 500 ms timing over.
 */
inline fun <T : View> T?.onSingleClick(crossinline block: () -> Unit) {
    if (this != null) {
        setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                block() // v 无需响应回调
            }
        })
    }
}

fun View.resize(height: Int, width: Int) {
    // Arguments are height then width, in pixels. layoutParams must already exist, because a null
    // value throws here, and reassigning it makes the view request a new layout.
    val params = layoutParams
    params.height = height
    params.width = width
    layoutParams = params
}
