package com.chad.library.b;

import org.json.JSONObject;

/**
 * 神策 SDK 未启用时暂存的一个埋点
 */
class Point {

    private final String event;
    private final JSONObject js;

    Point(String event, JSONObject js) {
        this.event = event;
        this.js = js;
    }

    String getEvent() {
        return event;
    }

    JSONObject getJs() {
        return js;
    }
}
