/*
 * Single-method contract that takes one JSON object to send.
 */
package com.tech.cache.store;

import org.json.JSONObject;

public interface StatNetPlugin {
    void request(JSONObject json);
}
