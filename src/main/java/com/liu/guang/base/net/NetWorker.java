package com.liu.guang.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The one Volley queue that every request of the SDK shares. It is built as Volley.newRequestQueue
 * builds it (a disk cache in cacheDir/volley, HttpURLConnection), without that helper, which also
 * links the Apache HttpClient stack of old Android versions.
 */
public class NetWorker {

    private static volatile RequestQueue sRequestQueue;

    public static RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            synchronized (NetWorker.class) {
                if (sRequestQueue == null) {
                    File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
                    RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
                    queue.start();
                    sRequestQueue = queue;
                }
            }
        }
        return sRequestQueue;
    }
}
