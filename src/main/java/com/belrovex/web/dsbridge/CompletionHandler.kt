/*
 * Callback a bridge method uses to finish with or without a result string, or to report progress
 * data.
 */
package com.belrovex.web.dsbridge

interface CompletionHandler {
    fun complete(result: String)

    fun complete()

    fun setProgressData(value: Any?)

}
