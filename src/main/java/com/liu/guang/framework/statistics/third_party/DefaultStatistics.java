/*
 * Fallback implementation that ThirdPartyFactory installs when no configured class is
 * instantiated; its upload does nothing.
 */
package com.liu.guang.framework.statistics.third_party;

import android.content.Context;

import org.json.JSONObject;

public class DefaultStatistics extends BaseThirdPartyStatistics {
    @Override
    public void execUpload(Context context, String event, JSONObject extra) {

    }
}
