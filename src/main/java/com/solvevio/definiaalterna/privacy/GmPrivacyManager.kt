/*
 * Gates app entry on a consent flag stored as a boolean in SharedPreferences. If the flag is
 * already set, prejudgePrivacyAgreement goes straight to device activation. Otherwise it shows
 * GmRequestPrivacyDialog and reports the show, agree and reject codes to the caller. When the user
 * agrees, the flag is saved before activation starts, and doAfterAgreed runs on the UI thread once
 * DeviceActivateManagement answers or throws.
 */
package com.solvevio.definiaalterna.privacy

import android.app.Activity
import android.content.Context
import com.chad.library.a.DeviceActivateManagement
import com.chad.library.a.i.IDeviceAttributionCallback
import com.chad.library.a.k.DeviceActivateBean
import com.solvevio.definiaalterna.statistics.LaunchFlowTracker

object GmPrivacyManager {

    private const val PREF_NAME = "_cache_oaid_sp"
    private const val KEY_HAS_AGREE_PRIVACY = "ISPConstants.Other.KEY.KEY_HAS_AGREE_PRIVACY"

    /**
     * Defaults to false, so a fresh install or cleared app data counts as not agreed.
     */
    fun hasAgreePrivacy(context: Context): Boolean =
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_HAS_AGREE_PRIVACY, false)

    fun prejudgePrivacyAgreement(activity: Activity, callback: GmPrivacyAgreementCallback) {
        if (hasAgreePrivacy(activity)) {
            runLgDeviceActivateThen(activity) { callback.doAfterAgreed() }
            return
        }
        showPrivacyAgreementDialog(activity, callback)
    }

    private fun showPrivacyAgreementDialog(activity: Activity, callback: GmPrivacyAgreementCallback) {
        callback.callbackAction(GmPrivacyAgreementCallback.ACTION_TYPE_SHOW_DIALOG)
        LaunchFlowTracker.trackPrivacyShow()
        GmRequestPrivacyDialog(activity).show(
            {
                LaunchFlowTracker.trackPrivacyAgree()
                // Saved before activation, so a later launch skips the dialog even if activation
                // never answers.
                saveHasAgreePrivacy(activity)
                callback.callbackAction(GmPrivacyAgreementCallback.ACTION_TYPE_CLICK_AGREE)
                runLgDeviceActivateThen(activity) {
                    callback.doAfterAgreed()
                }
            },
            {
                LaunchFlowTracker.trackPrivacyReject()
                callback.callbackAction(GmPrivacyAgreementCallback.ACTION_TYPE_CLICK_REJECT)
            }
        )
    }

    /**
     * Calls then on the UI thread when the attribution callback fires. If init or deviceActivate
     * throws, then is called from the catch block instead, so a failing activation does not stop
     * startup.
     */
    private fun runLgDeviceActivateThen(activity: Activity, then: () -> Unit) {
        try {
            val m = DeviceActivateManagement.getInstance()
            m.init()
            m.deviceActivate(1, object : IDeviceAttributionCallback {
                override fun attributionCallback(bean: DeviceActivateBean) {
                    activity.runOnUiThread { then() }
                }
            })
        } catch (e: Throwable) {
            activity.runOnUiThread { then() }
        }
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so
     * hasAgreePrivacy sees true right away.
     */
    private fun saveHasAgreePrivacy(context: Context) {
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_HAS_AGREE_PRIVACY, true)
            .apply()
    }
}
