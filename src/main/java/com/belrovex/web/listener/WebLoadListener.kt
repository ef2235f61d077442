/*
 * Receives page load events: start, progress, finish, title and load error details.
 */
package com.belrovex.web.listener

interface WebLoadListener {

    fun onPageStarted(url: String?)

    fun onProgressChanged(progress: Int)

    fun onPageFinished()

    fun onReceivedTitle(title: String?)

    fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?)
}
