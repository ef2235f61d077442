/*
 * Builds the extra-reward parameter string from a string map. Key defines five key-name constants
 * for that map.
 */
package com.liu.guang.adcore.core;

import java.util.Map;

public interface IExtraRewardParamCreator {
    String createExtraParams(Map<String, String> params);

    public interface Key {
        String KEY_SCENE_ID = "sceneAdId";
        String KEY_POSITION_ID = "positionId";
        String KEY_SOURCE_ID = "adSourceId";
        String KEY_ECPM = "ecpm";
        String KEY_SESSION_ID = "sessionId";
    }
}
