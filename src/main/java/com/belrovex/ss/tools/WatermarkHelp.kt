/*
 * Turns the tail of an id into a row of coloured shapes appended to the given SpanUtils builder. A
 * lowercase character becomes a triangle, an uppercase one a circle and a number a square. Each
 * shape is tinted by one of three private lookup tables keyed on the character, and the builder's
 * text is created and returned at the end.
 */
package com.belrovex.ss.tools

import android.graphics.Color
import android.text.SpannableStringBuilder
import com.blankj.utilcode.util.SpanUtils

object WatermarkHelp {

    // 取id末尾最多4个字符，按字符类型拼接带颜色的标记
    fun handleColorId(id: String, su: SpanUtils): SpannableStringBuilder {
        var markId = id
        // An empty id appends nothing, so the result is whatever the builder already held.
        if (id.isNotEmpty()) {
            // Only the last four characters are marked: "abc12345" becomes "2345", while ids of
            // four or fewer characters are used whole.
            if (id.length > 4) {
                // substring(startIndex: Int)
                markId = id.substring(id.length - 4)
            }
            val charArray = markId.toCharArray()
            for (c in charArray) {
                // A character that passes none of the three checks adds no shape, so "ab-1" yields
                // three shapes rather than four.
                when {
                    c.isLower() -> {
                        // The cast to Int succeeds because each table returns a Color int typed as
                        // Any.
                        su.append("▲").setForegroundColor(lowerColor(c) as Int)
                    }

                    c.isUpper() -> {
                        su.append("●").setForegroundColor(upperColor(c) as Int)
                    }

                    c.isNumber() -> {
                        su.append("■").setForegroundColor(numberColor(c) as Int)
                    }
                }
            }
        }


        return su.create()
    }
    /**
     * 数字字符对应的id颜色
     */
    private fun numberColor(tempId: Char): Any {
        // Digits without their own entry, such as '7', and any other character fall through to
        // white.
        return when (tempId) {
            '0' -> Color.RED
            '1' -> Color.GREEN
            '2' -> Color.BLUE
            '3' -> Color.YELLOW
            '4' -> Color.parseColor("#800080")
            '5' -> Color.parseColor("#FF8C00")
            '6' -> Color.BLACK
            '8' -> Color.parseColor("#FF69B4")
            '9' -> Color.parseColor("#5C3317")

            else -> Color.WHITE
        }
    }

    /**
     * 小写字母对应的id颜色
     */
    private fun lowerColor(tempId: Char): Any {
        // Only 'a' through 'f' get distinct colours; every other lowercase letter is white.
        return when (tempId) {
            'a' -> Color.RED
            'b' -> Color.GREEN
            'c' -> Color.BLUE
            'd' -> Color.YELLOW
            'e' -> Color.parseColor("#800080")
            'f' -> Color.parseColor("#FF8C00")
            else -> Color.WHITE
        }
    }

    /**
     * 大写字母对应的id颜色
     */
    private fun upperColor(tempId: Char): Any {
        // Mirrors the lowercase table: 'A' through 'F' get the same colours as 'a' through 'f',
        // and other letters are white.
        return when (tempId) {
            'A' -> Color.RED
            'B' -> Color.GREEN
            'C' -> Color.BLUE
            'D' -> Color.YELLOW
            'E' -> Color.parseColor("#800080")
            'F' -> Color.parseColor("#FF8C00")
            else -> Color.WHITE
        }
    }
}
