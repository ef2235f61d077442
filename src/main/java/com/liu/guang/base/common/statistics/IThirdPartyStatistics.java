package com.liu.guang.base.common.statistics;

import android.content.Context;

import org.json.JSONObject;

/**
 * A host-supplied uploader that receives each statistics event as well.
 */
public interface IThirdPartyStatistics {

    void execUpload(Context context, String event, JSONObject extra);
}
