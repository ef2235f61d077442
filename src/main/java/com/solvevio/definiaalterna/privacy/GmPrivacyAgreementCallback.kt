/*
 * GmPrivacyManager reports each consent step through callbackAction with these codes, and calls
 * doAfterAgreed once consent exists.
 */
package com.solvevio.definiaalterna.privacy

interface GmPrivacyAgreementCallback {

    companion object {
        const val ACTION_TYPE_CLICK_AGREE = 1
        const val ACTION_TYPE_CLICK_REJECT = 2
        const val ACTION_TYPE_SHOW_DIALOG = 0
    }

    fun callbackAction(type: Int)

    fun doAfterAgreed()
}
