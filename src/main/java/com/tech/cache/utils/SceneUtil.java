package com.tech.cache.utils;

import java.util.UUID;

/**
 * Ids for statistics sessions: each event row and each upload batch gets a new one.
 */
public class SceneUtil {

    public static String newSessionId() {
        return UUID.randomUUID().toString();
    }
}
