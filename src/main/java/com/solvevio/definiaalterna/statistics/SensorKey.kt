/*
 * Holds the event and property names used by the analytics helpers as companion constants, so
 * Kotlin and Java callers share one set of keys.
 */
package com.solvevio.definiaalterna.statistics

/**
 * 神策数据平台定制字段Key
 */
interface SensorKey {

    companion object {

        // app_activity
        const val app_activity = "app_activity"
        /**
         * Used on every LaunchFlowTracker payload and by trackAppActivity, always paired with
         * activity_state.
         */
        const val activity_name = "activity_name"
        const val activity_state = "activity_state"

        // open_entrance
        const val open_entrance = "open_entrance"

        // wallpaper_state 壁纸
        const val wallpaper_state = "wallpaper_state"

        // 点击类事件
        const val page_click = "page_click"

        // 页面展示类事件
        const val page_view = "page_view"
        const val page_name = "page_name"

        // 产品自定义模块
        const val ck_module = "ck_module"

        // 业务自定义属性字段
        const val object_string = "object_string"
        /**
         * LaunchFlowTracker puts the elapsed milliseconds for the subscribe page under
         * object_string1 and the launch type under object_string2.
         */
        const val object_string1 = "object_string1"
        const val object_string2 = "object_string2"
        const val object_string3 = "object_string3"
        const val object_string4 = "object_string4"
        const val object_string5 = "object_string5"
        const val object_num = "object_num"
        const val object_num1 = "object_num1"
        const val object_num2 = "object_num2"
        const val object_num3 = "object_num3"
        const val object_bool = "object_bool"
    }
}
