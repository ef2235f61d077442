/*
 * Registers activity callbacks at app startup, in the main process only, that overlay short ID
 * labels on chosen screens. On resume, a right-aligned "ID:" label goes onto the content view of
 * launcher-, main- or launch-ad-named activities. A bottom label styled by
 * WatermarkHelp.handleColorId goes onto the launcher activity, and every added label is queued in
 * a shared deque. On pause, queued labels are taken off their parents. The companion's switches,
 * color, names and layout params are static and read on each resume, so changing them affects
 * later screens.
 */
package com.belrovex.ss.tools

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.startup.Initializer
import cn.obsadex.internal.utils.DeviceIdUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import java.util.Deque
import java.util.LinkedList

class WMInit : Initializer<Unit> {
    override fun create(context: Context) {
        // Cached once; the name checks below match activity toString() values against it by
        // substring.
        launchActivity = ActivityUtils.getLauncherActivity()
        if (ProcessUtils.isMainProcess()) {
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
                override fun onActivityStopped(activity: Activity) {

                }

                override fun onActivityStarted(activity: Activity) {

                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                }

                override fun onActivityResumed(activity: Activity) {
                    // Both labels are skipped when this string is empty.
                    val androidId = DeviceIdUtils.getAndroidId(activity)
                    if (!isIntercept(activity.toString())) {
                        val contentView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
                        val textView = TextView(activity)
                        if (androidId.isNotEmpty()) {
                            // Keeps at most the last six characters: "a1b2c3d4e5f6" becomes
                            // "ID:d4e5f6", and a four-character id is shown whole.
                            val tailText = if (androidId.length > 6) androidId.substring(androidId.length - 6) else androidId
                            val markText = "ID:$tailText"
                            textView.text = markText
                            textView.setTextColor(textColor)
                            textView.textSize = 11f
                            deque.offer(textView)
                            // Every top label shares the same companion layoutParams object.
                            contentView.addView(textView, layoutParams)
                        }
                    }
                    // This test is narrower, so this label appears only on the launcher activity.
                    if (!isFLagIntercept(activity.toString())) {
                        val contentViewFlag = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
                        val textViewFlag = TextView(activity)
                        if (androidId.isNotEmpty()) {
                            textViewFlag.text = WatermarkHelp.handleColorId(androidId, SpanUtils.with(textViewFlag))
                            textViewFlag.textSize = 8f
                            deque.offer(textViewFlag)
                            contentViewFlag.addView(textViewFlag, flagLP)
                        }
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    if (!isIntercept(activity.toString())) {
                        // Each pause polls every queued label, oldest first, using the same
                        // isIntercept test as the top label.
                        while (deque.peek() != null) {
                            val textView = deque.poll()
                            if (textView != null && textView.parent != null && textView.parent is ViewGroup) {
                                val viewGroup = textView.parent as ViewGroup
                                viewGroup.removeView(textView)
                            }
                        }
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {

                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

                }
            })
        }
    }

    /**
     * No other initializers need to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    private var launchActivity = ""
    private val deque: Deque<TextView> = LinkedList()


    /**
     * Returns true to skip labelling, always when disabled and otherwise when the name contains
     * none of the three names. "com.app.MainActivity@1f2e" contains "MainActivity", so that
     * activity is labelled.
     */
    private fun isIntercept(activityName: String): Boolean {
        return if (!enable) {
            true
        } else !(activityName.contains(launchActivity) || activityName.contains(mainActivity) || activityName.contains(launchAdActivity))
    }

    private fun isFLagIntercept(activityName: String): Boolean {
        return if (!enable) {
            true
        } else !activityName.contains(launchActivity)
    }

    companion object {
        var enable = true //状态
        var textColor = Color.parseColor("#80999999")
        var mainActivity = "MainActivity"
        var launchAdActivity = "LaunchAdActivity"

        /**
         * Copies a WRAP_CONTENT params object, then pins the label to the right edge, 200 px below
         * the top.
         */
        var layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)).apply {
            gravity = Gravity.RIGHT
            topMargin = 200
        }

        var flagLP: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.START
            // Margins scale with the screen size read once when the companion loads. A 720 px wide
            // screen gives 375 * 720 / 1080 = 250, and a 2400 px tall one gives 65 * 2400 / 1920 =
            // 81 after integer division. Multiplying first keeps precision until the final
            // division.
            marginStart = 375 * ScreenUtils.getScreenWidth() / 1080
            println("marginStart ${ScreenUtils.getScreenWidth()}")
            bottomMargin = 65 * ScreenUtils.getScreenHeight() / 1920
        }
    }

}
