package com.chad.library.u

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * ISO 8601 时间（如 2024-05-01T08:30:00.000+08:00，毫秒可省略）转时间戳；空串或格式不符为 0
 */
fun convertIsoTimeToTimestamp(isoTime: String?): Long {
    if (isoTime.isNullOrEmpty()) return 0L
    for (pattern in arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX")) {
        try {
            return SimpleDateFormat(pattern, Locale.US).parse(isoTime)?.time ?: 0L
        } catch (e: Exception) {
            // next pattern
        }
    }
    return 0L
}

/**
 * 两个时间戳（毫秒）是否在同一自然日（设备时区）
 */
fun same(time1: Long, time2: Long): Boolean {
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return format.format(time1) == format.format(time2)
}
