package com.belrovex.web.dsbridge

interface IEnhancedWebViewInterface {

    /**
     * Enables closing the web view with the back key.
     */
    fun enableOnBackPressed(enable: Boolean)

    /**
     * Enable on resume on pause.
     */
    fun enableOnResumeOnPause(enable: Boolean)
}
