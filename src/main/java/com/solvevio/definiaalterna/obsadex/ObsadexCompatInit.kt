/*
 * Initializes the utility helpers, MMKV storage and the AppBase singleton's product id and release
 * API host from one Application.
 */
package com.solvevio.definiaalterna.obsadex

import android.app.Application

import cn.obsadex.internal.AppBase

import com.tencent.mmkv.MMKV
import com.belrovex.ss.tools.Utils

object ObsadexCompatInit {
    fun init(application: Application) {
        Utils.init(application)
        MMKV.initialize(application)
        AppBase.getInstance().setPrdId("YOUR_PRD_ID")
        AppBase.getInstance().setReleaseApiHost("https://api.example/")
    }
}
