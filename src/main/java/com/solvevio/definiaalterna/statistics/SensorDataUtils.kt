/*
 * Builds analytics events as JSON objects but only writes them to the debug log; every public
 * method ends in trackEvent(String, JSONObject?). String varargs are read as alternating keys and
 * values. An odd count is padded so the last key still gets a value. trackEventOnce and
 * trackEventOnceEveryDay remember a hash key in an in-memory set, so a repeated identical event is
 * logged once per process. Any exception while building the JSON is swallowed, and nothing is
 * logged for that call.
 */
package com.solvevio.definiaalterna.statistics

import android.util.Log

import org.json.JSONObject

/**
 * 埋点兼容层：事件仅输出到本地日志。
 */
object SensorDataUtils {

    private const val TAG = "SensorDataUtils"
    /**
     * Not synchronized, shared by both once-only methods and never cleared, so it grows with each
     * distinct event.
     */
    private val trackedOnce = mutableSetOf<String>()

    @JvmStatic
    fun trackEvent(event: String, vararg keyAndValues: String) {
        val kvs = keyAndValues.toMutableList()
        if (kvs.size % 2 != 0) kvs.add("")
        try {
            val jsonObject = JSONObject()
            // Example: ("a","1","b") is padded to four items, so i takes 0 and 2, putting a=1 and
            // b with the padded value.
            for (i in 0 until kvs.size - 1 step 2) {
                jsonObject.put(kvs[i], kvs[i + 1])
            }
            trackEvent(event, jsonObject)
        } catch (e: Exception) {
            // ignore
        }
    }

    @JvmStatic
    fun trackDefNameStateEvent(activityName: String, activityState: String, objectString: String = "") {
        trackEvent(
            "app_activity",
            SensorKey.activity_name,
            activityName,
            SensorKey.activity_state,
            activityState,
            SensorKey.object_string,
            objectString
        )
    }

    @JvmStatic
    fun trackPageViewEvent(pageName: String) {
        trackEvent("page_view", SensorKey.page_name, pageName)
    }

    @JvmStatic
    fun trackEventOnce(event: String, vararg keyAndValues: String) {
        val kvs = keyAndValues.toMutableList()
        if (kvs.size % 2 != 0) kvs.add("")
        try {
            val jsonObject = JSONObject()
            for (i in 0 until kvs.size - 1 step 2) {
                jsonObject.put(kvs[i], kvs[i + 1])
            }
            // The key hashes the event name plus the exact JSON text, so the same event with any
            // changed value counts as new and is logged again.
            val key = (event + jsonObject.toString()).hashCode().toString()
            if (trackedOnce.add(key)) {
                trackEvent(event, jsonObject)
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    @JvmStatic
    fun trackEventOnceEveryDay(event: String, suffixKey: String, vararg keyAndValues: String) {
        val kvs = keyAndValues.toMutableList()
        if (kvs.size % 2 != 0) kvs.add("")
        try {
            val jsonObject = JSONObject()
            for (i in 0 until kvs.size - 1 step 2) {
                jsonObject.put(kvs[i], kvs[i + 1])
            }
            // The suffix is appended after hashing, so a different suffixKey makes a new key and
            // lets an otherwise identical event be logged again.
            val key = (event + jsonObject.toString()).hashCode().toString() + suffixKey
            if (trackedOnce.add(key)) {
                trackEvent(event, jsonObject)
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    fun trackAppActivity(activityName: String, activityState: String, vararg keyAndValues: String) {
        val kvs = keyAndValues.toMutableList()
        if (kvs.size % 2 != 0) kvs.add("")
        try {
            val jsonObject = JSONObject()
            for (i in 0 until kvs.size - 1 step 2) {
                jsonObject.put(kvs[i], kvs[i + 1])
            }
            // Put after the extras, so the activity name and state override any keys of the same
            // name passed in keyAndValues.
            jsonObject.put(SensorKey.activity_name, activityName)
            jsonObject.put(SensorKey.activity_state, activityState)
            trackEvent("app_activity", jsonObject)
        } catch (e: Exception) {
            // ignore
        }
    }

    /** 行为埋点：仅输出本地日志。 */
    @JvmStatic
    fun trackEvent(event: String, jsonObject: JSONObject?) {
        // A null object is logged as an empty JSON object.
        Log.d(TAG, "track(local-only, SA stub) $event -> ${jsonObject ?: JSONObject()}")
    }

    @JvmStatic
    fun trackEvent(event: String, properties: Map<String, Any?>?) {
        trackEvent(event, toJson(properties))
    }

    /**
     * Null values are skipped, Float is widened to Double, nested maps are converted recursively,
     * and any other type is stored as its toString text.
     */
    private fun toJson(properties: Map<String, Any?>?): JSONObject {
        val json = JSONObject()
        properties?.forEach { (key, value) ->
            when (value) {
                null -> {}
                is Boolean -> json.put(key, value)
                is Int -> json.put(key, value)
                is Long -> json.put(key, value)
                is Double -> json.put(key, value)
                is Float -> json.put(key, value.toDouble())
                is Map<*, *> -> json.put(key, toJson(value as Map<String, Any?>))
                else -> json.put(key, value.toString())
            }
        }
        return json
    }
}
