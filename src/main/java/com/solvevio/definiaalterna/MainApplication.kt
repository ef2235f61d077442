package com.solvevio.definiaalterna

import android.app.Activity
import android.app.Application
import cn.obsadex.internal.PObs
import cn.obsadex.internal.lifecycle.ActivityLifecycleObserver
import com.chad.library.LaunchHandler
import com.solvevio.definiaalterna.obsadex.ObsadexCompatInit
import com.solvevio.definiaalterna.statistics.LaunchFlowTracker

class MainApplication : Application() {

    private var attributionStarted = false

    override fun onCreate() {
        super.onCreate()
        LaunchFlowTracker.markProcessStarted()
        ObsadexCompatInit.init(this)
        // utilcodex stands in for the SDKs' own helpers (LogUtils, ActivityUtils, ...).
        com.blankj.utilcode.util.Utils.init(this)
        // The top activity (attribution SDK) and the foreground state (attribution payload).
        ActivityLifecycleObserver.init(this)
        PObs.initLifecycle()
        ActivityLifecycleObserver.addSubscriber(object : ActivityLifecycleObserver.OnLifecycleEvent {
            override fun onActivityCreated(activity: Activity) {}

            override fun onActivityDestroyed(activity: Activity) {}

            override fun leaveApp(activity: Activity) {
                LaunchFlowTracker.markEnteredBackground()
            }

            override fun backToApp(activity: Activity) {}
        })
    }

    /**
     * Starts, once per process and only after privacy consent, what device attribution waits for:
     * the attribution SDK, the Shumeng ids, the OAID and the guest login.
     */
    fun startAttribution() {
        if (attributionStarted) return
        attributionStarted = true
        LaunchHandler.initAttribution(this)
    }
}
