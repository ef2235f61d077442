/*
 * Unit and number helpers: dp/px conversion using the system display density, string parsing that
 * falls back to zero instead of throwing, and fixed-decimal formatting in the default locale.
 */
package com.belrovex.ss.tools

import android.content.res.Resources
import java.math.RoundingMode
import java.text.NumberFormat

fun Float.dp2px(): Int {
    val scale = Resources.getSystem().displayMetrics.density
    // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10f at density
    // 2.75 gives 27.5 + 0.5, so 28.
    return (this * scale + 0.5f).toInt()
}

fun Float.px2dp(): Int {
    val scale = Resources.getSystem().displayMetrics.density
    return (this / scale + 0.5f).toInt()
}

fun String.dp2px(): Int {
    val scale = Resources.getSystem().displayMetrics.density
    return (this.toFloat() * scale + 0.5f).toInt()
}

fun String.px2dp(): Int {
    val scale = Resources.getSystem().displayMetrics.density
    return (this.toFloat() / scale + 0.5f).toInt()
}

fun String?.toFloat(): Float {
    return try {
        // Null or empty text gives 0 without parsing, and text that fails to parse, such as "12a",
        // is caught and also gives 0.
        if (this.isNullOrEmpty()) {
            0f
        } else {
            return java.lang.Float.parseFloat(this)
        }
    } catch (e: Exception) {
        0f
    }
}

fun String?.toLong(): Long {
    return try {
        if (this.isNullOrEmpty()) {
            0L
        } else {
            // Values beyond the Long range, such as twenty nines, make parseLong throw, so the
            // result is 0L.
            return java.lang.Long.parseLong(this)
        }
    } catch (e: Exception) {
        0L
    }
}

fun String?.toDouble(): Double {
    return try {
        if (this.isNullOrEmpty()) {
            0.0
        } else {
            return java.lang.Double.parseDouble(this)
        }
    } catch (e: Exception) {
        0.0
    }
}

fun String?.toInt(): Int {
    return try {
        if (this.isNullOrEmpty()) {
            0
        } else {
            // parseInt rejects decimals, so "3.5" yields 0 rather than 3.
            return java.lang.Integer.parseInt(this)
        }
    } catch (e: Exception) {
        0
    }
}

fun Double.format(
    fractionDigits: Int,
    mode: RoundingMode = RoundingMode.HALF_UP,
    groupUsed: Boolean = false
): String {
    // Setting minimum and maximum fraction digits to the same value gives exactly that many
    // digits, so 2.5.format(2) is "2.50" and 2.5.format(0) with HALF_UP is "3". The separator
    // follows the default locale and may be a comma.
    val numberFormat = NumberFormat.getInstance()
    numberFormat.isGroupingUsed = groupUsed
    numberFormat.minimumFractionDigits = fractionDigits
    numberFormat.maximumFractionDigits = fractionDigits
    numberFormat.roundingMode = mode
    return numberFormat.format(this)
}

fun Float.format(
    fractionDigits: Int,
    mode: RoundingMode = RoundingMode.HALF_UP,
    groupUsed: Boolean = false
): String {
    val numberFormat = NumberFormat.getInstance()
    numberFormat.isGroupingUsed = groupUsed
    numberFormat.minimumFractionDigits = fractionDigits
    numberFormat.maximumFractionDigits = fractionDigits
    numberFormat.roundingMode = mode
    return numberFormat.format(this)
}
