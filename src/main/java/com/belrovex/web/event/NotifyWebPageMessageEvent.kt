/*
 * Mutable pair of a nullable tag and a nullable message.
 */
package com.belrovex.web.event

class NotifyWebPageMessageEvent(var tag: String?, var message: String?)
