/*
 * Works around a screen-orientation problem on API 26 only. fixOrientationBugForAndroidO uses
 * reflection to check whether the activity's window theme is translucent or floating, and if so
 * clears the orientation the activity requests. Both helpers catch exceptions and print the trace,
 * so a failure leaves the orientation as it was.
 */
package cn.obsadex.internal.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import java.lang.reflect.Field
import java.lang.reflect.Method

object BugfxUtil {
    fun fixOrientationBugForAndroidO(activity: Activity) {
        try {
            // This is an exact match, so it runs on SDK 26 only and not on 27 or later.
            if (Build.VERSION_CODES.O == Build.VERSION.SDK_INT) {
                if (isTranslucentOrFloating(activity)) {
                    fixOrientation(activity)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun fixOrientation(activity: Activity): Boolean {
        try {
            val field: Field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activityInfo = field.get(activity) as ActivityInfo
            // Overwrites the orientation kept in the activity's private info object, so the
            // activity no longer asks for a fixed orientation.
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun isTranslucentOrFloating(activity: Activity): Boolean {
        try {
            val styleableClass = Class.forName("com.android.internal.R\$styleable")
            val field: Field = styleableClass.getField("Window")
            // The field is static, so null is the receiver; the array lists the window style
            // attributes to read from the theme.
            val ints = field[null] as IntArray
            val array = activity.obtainStyledAttributes(ints)
            val method: Method = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            method.isAccessible = true
            val result: Boolean = method.invoke(null, array) as Boolean
            method.isAccessible = false
            array.recycle()
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
