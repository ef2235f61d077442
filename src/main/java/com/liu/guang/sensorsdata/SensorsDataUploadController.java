/*
 * Process-wide singleton in front of SensorsDataUploadNetController. It creates that controller
 * once with the SDK application context and forwards event and user-property uploads to it.
 * Wherever the caller gives no Volley listeners, it supplies empty ones, so the network layer
 * always receives non-null callbacks.
 */
package com.liu.guang.sensorsdata;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.adcore.core.LGSdk;

import org.json.JSONObject;

class SensorsDataUploadController {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile SensorsDataUploadController sIns = null;

    private SensorsDataUploadNetController sensorsDataUploadNetController;

    private SensorsDataUploadController() {
        sensorsDataUploadNetController = new SensorsDataUploadNetController(
                LGSdk.getApplication());
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * class lock, stops two threads that both saw null from creating two instances.
     */
    public static SensorsDataUploadController getInstance() {
        if (sIns == null) {
            synchronized (SensorsDataUploadController.class) {
                if (sIns == null) {
                    sIns = new SensorsDataUploadController();
                }
            }
        }

        return sIns;
    }

    /**
     * Results are ignored: both listeners do nothing, so a failed upload is not reported back to
     * the caller.
     */
    public void trackEvent(String eventName, JSONObject properties) {
        sensorsDataUploadNetController.trackEvent(eventName, properties,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    public void profileSet(JSONObject properties,
            Response.Listener<JSONObject> success, Response.ErrorListener fail) {
        if (success == null) {
            success = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            };
        }
        if (fail == null) {
            fail = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };
        }
        sensorsDataUploadNetController.profileSet(properties, success, fail);
    }

    /**
     * Same as profileSet, except that the net controller marks the request with create=true; null
     * listeners are again replaced by no-ops.
     */
    public void profileSetOnce(JSONObject properties,
            Response.Listener<JSONObject> success, Response.ErrorListener fail) {
        if (success == null) {
            success = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            };
        }
        if (fail == null) {
            fail = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };
        }
        sensorsDataUploadNetController.profileSetOnce(properties, success,
                fail);
    }
}
