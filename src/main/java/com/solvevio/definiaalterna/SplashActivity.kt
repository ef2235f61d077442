package com.solvevio.definiaalterna

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solvevio.definiaalterna.privacy.GmPrivacyAgreementCallback
import com.solvevio.definiaalterna.privacy.GmPrivacyManager
import com.solvevio.definiaalterna.statistics.LaunchFlowTracker

/**
 * Launcher: asks for privacy consent on the first run, then waits for device attribution and opens
 * the main screen.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val app = application as MainApplication
        if (GmPrivacyManager.hasAgreePrivacy(this)) {
            app.startAttribution()
        }
        GmPrivacyManager.prejudgePrivacyAgreement(this, object : GmPrivacyAgreementCallback {
            override fun callbackAction(type: Int) {
                if (type == GmPrivacyAgreementCallback.ACTION_TYPE_CLICK_AGREE) {
                    app.startAttribution()
                }
            }

            override fun doAfterAgreed() {
                LaunchFlowTracker.trackSplashShow()
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }
        })
    }
}
