/*
 * Records launch-flow analytics events (privacy dialog, splash, subscribe page) as maps in an
 * in-memory queue that a caller empties with drainPendingUpload. Cold or hot launch comes from a
 * flag that markProcessStarted sets and markEnteredBackground clears. trackSplashShow saves that
 * type and its time so trackSubscribeShow can report the elapsed milliseconds under the same type.
 * The subscribe event is queued at most once per process.
 */
package com.solvevio.definiaalterna.statistics

import android.util.Log

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object LaunchFlowTracker {

    private const val TAG = "LaunchFlowTracker"

    const val ACTIVITY_NAME = "启动流程"
    const val TYPE_COLD = "冷启动"
    const val TYPE_HOT = "热启动"

    const val STATE_PRIVACY_SHOW = "启动隐私协议-展示"
    const val STATE_PRIVACY_AGREE = "启动隐私协议-同意"
    const val STATE_PRIVACY_REJECT = "启动隐私协议-拒绝"
    const val STATE_SPLASH_SHOW = "启动页展示"
    const val STATE_SUBSCRIBE_SHOW = "订阅页展示"

    @Volatile
    private var coldStart = true

    @Volatile
    private var splashShownAtMs: Long = 0L

    @Volatile
    private var splashLaunchType: String = TYPE_COLD

    /**
     * Set true by the first trackSubscribeShow call and never reset, so every later call returns
     * null without queuing anything.
     */
    private val subscribeTracked = AtomicBoolean(false)
    private val pendingUpload = CopyOnWriteArrayList<Map<String, Any>>()

    fun markProcessStarted() {
        coldStart = true
    }

    fun markEnteredBackground() {
        coldStart = false
    }

    fun launchType(): String = if (coldStart) TYPE_COLD else TYPE_HOT

    fun trackPrivacyShow() {
        enqueue(STATE_PRIVACY_SHOW)
    }

    fun trackPrivacyAgree() {
        enqueue(STATE_PRIVACY_AGREE)
    }

    fun trackPrivacyReject() {
        enqueue(STATE_PRIVACY_REJECT)
    }

    fun trackSplashShow() {
        splashShownAtMs = System.currentTimeMillis()
        splashLaunchType = launchType()
        enqueue(STATE_SPLASH_SHOW, SensorKey.object_string2 to splashLaunchType)
    }

    fun trackSubscribeShow(): Map<String, Any>? {
        if (!subscribeTracked.compareAndSet(false, true)) {
            return null
        }
        // Example: splash at 1000 ms and subscribe at 3500 ms gives 2500. With no splash recorded,
        // elapsed is 0 and the current launch type is used.
        val elapsed = if (splashShownAtMs > 0L) {
            (System.currentTimeMillis() - splashShownAtMs).coerceAtLeast(0L)
        } else {
            0L
        }
        val type = if (splashShownAtMs > 0L) splashLaunchType else launchType()
        return enqueue(
            STATE_SUBSCRIBE_SHOW,
            SensorKey.object_string1 to elapsed,
            SensorKey.object_string2 to type
        )
    }

    fun drainPendingUpload(): List<Map<String, Any>> {
        if (pendingUpload.isEmpty()) return emptyList()
        // Copies the queue before removing, so events added during the drain stay queued for the
        // next call. Each copied entry removes one equal map.
        val batch = ArrayList(pendingUpload)
        batch.forEach { pendingUpload.remove(it) }
        Log.d(TAG, "drain ${batch.size} events for Flutter upload")
        return batch
    }

    private fun enqueue(state: String, vararg extras: Pair<String, Any>): Map<String, Any> {
        val payload = linkedMapOf<String, Any>(
            SensorKey.activity_name to ACTIVITY_NAME,
            SensorKey.activity_state to state
        )
        extras.forEach { (k, v) -> payload[k] = v }
        Log.d(TAG, "enqueue app_activity $payload")
        // A copy is queued, so changes to the returned map do not alter the queued event.
        pendingUpload.add(LinkedHashMap(payload))
        return payload
    }

    @Suppress("unused")
    fun pendingSize(): Int = pendingUpload.size

    /** 空实现：事件仅进队列，由 Flutter 通过 drainPendingUpload 取走。 */
    @Deprecated("SensorsDataAPI stub; use drainPendingUpload + Flutter")
    fun flushPending() = Unit
}
