/*
 * Immutable pair of an integer code and a string payload.
 */
package com.belrovex.web.event

class WebNotifyEvent(val what: Int, val data: String)
