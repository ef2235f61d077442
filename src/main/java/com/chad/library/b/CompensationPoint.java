package com.chad.library.b;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompensationPoint {

    private final static List<Point> points = new ArrayList<>();

    static void addPoint(String eventName, JSONObject jsonObject) {
        if (SensorsDataAPI.isSDKDisabled()) {
            points.add(new Point(eventName, jsonObject));
        }
    }

    static void flushAllPoint() {
        if (!points.isEmpty()) {
            for (Point point : points) {
                SensorsAnalyticsUtil.trackEvent(point.getEvent(), point.getJs());
            }
        }
    }
}
