/*
 * Builds and caches one shared OkHttpClient whose requests can carry their own connect timeout and
 * retry count as request tags. A caller attaches a TagTimeout and/or TagRetry to a Request.
 * TimeOutInterceptor runs first and swaps in the tagged connect timeout. RetryInterceptor then
 * repeats calls whose response is not successful. Every network attempt, repeats included, passes
 * through the logging network interceptor. Requests without tags keep the 20-second defaults and
 * are not repeated by RetryInterceptor.
 */
package com.android.volley.common.util;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkhttpUtils {

    /**
     * Holds the single client once built; volatile so a thread that sees it non-null also sees the
     * fully built object.
     */
    private static volatile OkHttpClient sOkHttpClient;


    /**
     * Synchronized, so concurrent first calls build only one client; each later call returns that
     * same instance.
     */
    public static synchronized OkHttpClient okHttpClient() {
        if (sOkHttpClient == null) {
            HttpLoggingInterceptor loggingInterceptor =
                    new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String s) {
                            LogUtils.d("toolnetwork", s);
                        }
                    });
            // BASIC level logs only the method, URL, status and size of each call under the
            // "toolnetwork" tag, not the Authorization header or the bodies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // Connect, read and write each default to 20000 ms. retryOnConnectionFailure is
            // OkHttp's own handling of connection problems and is separate from RetryInterceptor,
            // which reacts to non-2xx responses. Application interceptors run in the order added,
            // so the timeout swap happens before the retry loop.
            sOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .addNetworkInterceptor(loggingInterceptor)
                    .addInterceptor(new TimeOutInterceptor())
                    .addInterceptor(new RetryInterceptor())
                    .build();
        }
        return sOkHttpClient;
    }

    public static class TimeOutInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            try {
                TagTimeout tagTimeout = request.tag(TagTimeout.class);
                // A timeout of zero or less keeps the 20000 ms default, and only the connect
                // timeout changes; read and write timeouts stay at 20000 ms.
                if (tagTimeout != null && tagTimeout.timeout > 0) {
                    chain = chain.withConnectTimeout(tagTimeout.timeout, TimeUnit.MILLISECONDS);
                }
                TagRetry tagRetry = request.tag(TagRetry.class);
                LogUtils.d("toolnetwork", "okhttp Interceptor: timeout=" + (tagTimeout != null ? tagTimeout.timeout : 0) + ", retry=" + (tagRetry != null ? tagRetry.retryCount : 0));
            } catch (Throwable ignore) {
            }

            // Proceeds on the possibly replaced chain, so RetryInterceptor downstream, and every
            // repeat it makes, inherits the tagged connect timeout.
            return chain.proceed(chain.request());
        }
    }

    public static class RetryInterceptor implements Interceptor {

        /**
         * Base wait in milliseconds between repeats, scaled by the tag's backoffMultiplier.
         */
        private static final long RETRY_INTERVAL_TIME = 2500L;

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // An IOException from this first attempt propagates to the caller, because it is
            // outside the try block.
            Response response = chain.proceed(request);
            // isSuccessful is true only for codes 200 to 299, so redirects left unfollowed and
            // error statuses both trigger repeats.
            if (response == null || !response.isSuccessful()) {
                try {
                    TagRetry tagRetry = request.tag(TagRetry.class);
                    if (tagRetry != null && tagRetry.retryCount > 0) {
                        // Example: retryCount 3 gives at most 4 calls in all, the first one plus 3
                        // repeats, and it stops at the first success.
                        for (int i = 1; i <= tagRetry.retryCount; i++) {
                            LogUtils.d("toolnetwork", "okhttp RetryInterceptor: retry " + i + "/" + tagRetry.retryCount);
                            // The previous response is closed before the next call so that its
                            // connection and body are released.
                            if (response != null) {
                                response.close();
                            }
                            response = chain.proceed(request);
                            if (response.isSuccessful()) {
                                return response;
                            } else {
                                if (i < tagRetry.retryCount) {
                                    // Example: multiplier 1.5 waits (long) 3750.0 = 3750 ms before
                                    // each repeat, the same wait every time. There is no wait
                                    // after the final repeat.
                                    TimeUnit.MILLISECONDS.sleep((long) (tagRetry.backoffMultiplier * RETRY_INTERVAL_TIME));
                                }
                            }
                        }
                    }
                } catch (Throwable ignore) {
                }
            }
            // When every repeat fails, the last unsuccessful response is returned.
            return response;
        }
    }


    /**
     * Read by TimeOutInterceptor through request.tag(TagTimeout.class), so it must be attached
     * under this class as its key; the value is a connect timeout in milliseconds.
     */
    public static class TagTimeout {
        public int timeout;

        public TagTimeout(int timeout) {
            this.timeout = timeout;
        }
    }

    /**
     * Read through request.tag(TagRetry.class) by both interceptors. retryCount is the number of
     * extra attempts, and backoffMultiplier scales the 2500 ms wait.
     */
    public static class TagRetry {
        public int retryCount;
        public float backoffMultiplier;

        public TagRetry(int retryCount, float backoffMultiplier) {
            this.retryCount = retryCount;
            this.backoffMultiplier = backoffMultiplier;
        }
    }

}
