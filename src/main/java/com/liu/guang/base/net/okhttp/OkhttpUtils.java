/*
 * Holds one shared OkHttp client and the helpers that let Volley-style request code run on it. The
 * client is built lazily on the first call with 20-second timeouts and two interceptors.
 * Interceptors run in the order they were added, so the timeout interceptor first reads a
 * TagTimeout from the request and adjusts the chain's connect timeout. Its proceed call then
 * enters the retry interceptor, which re-sends non-successful responses as a TagRetry tag directs.
 * The error helpers wrap failures in Volley error types and post them to the UI thread through
 * ThreadUtils.
 */
package com.liu.guang.base.net.okhttp;

import android.util.Log;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.base.net.LGServerError;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkhttpUtils {

    /**
     * Written only inside the synchronized okHttpClient, so the same instance is returned for the
     * life of the process once it is built.
     */
    private volatile static OkHttpClient sOkHttpClient;

    /**
     * Every call takes the class lock, and only the first one builds the client; the Builder
     * settings apply to all requests that carry no tags.
     */
    public static synchronized OkHttpClient okHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    // 添加超时与重试拦截器
                    .addInterceptor(new TimeOutInterceptor())
                    .addInterceptor(new RetryInterceptor())
                    .build();
        }
        return sOkHttpClient;
    }

    /**
     * 将 Volley 的请求方法常量转换为 HTTP 方法名
     */
    public static String getMethod(int method) {
        // Values with no case of their own fall back to POST, as OPTIONS and TRACE do; for
        // example, passing OPTIONS yields "POST".
        switch (method) {
            case com.android.volley.Request.Method.GET:
                return "GET";
            case com.android.volley.Request.Method.DELETE:
                return "DELETE";
            case com.android.volley.Request.Method.POST:
                return "POST";
            case com.android.volley.Request.Method.PUT:
                return "PUT";
            case com.android.volley.Request.Method.HEAD:
                return "HEAD";
            case com.android.volley.Request.Method.PATCH:
                return "PATCH";
            case com.android.volley.Request.Method.OPTIONS:
            case com.android.volley.Request.Method.TRACE:
            default:
                return "POST";
        }
    }

    /**
     * 接口报错返回
     */
    public static void dealCallbackWhenError(final Response.ErrorListener listener, final int errorCode, final String message) {
        // With a null listener nothing is built or posted, and the error is simply dropped.
        if (listener != null) {
            final LGServerError error = new LGServerError();
            error.setErrorCode(errorCode);
            error.setMessage(message);
            // The callback is posted, so the listener runs on the UI thread even when this helper
            // is called from a network thread.
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onErrorResponse(error);
                }
            });

        }

    }

    /**
     * 数据异常/程序异常报错返回
     */
    public static void dealCallbackWhenException(final Response.ErrorListener listener, final Throwable e) {
        // e must be non-null whenever logging is enabled or a listener is given, because both
        // paths dereference it.
        if (LogUtils.isLogEnable()) {
            e.printStackTrace();
        }
        if (listener != null) {
            // Any throwable is reported as a ParseError, and its stack trace is copied so the logs
            // point at the original failure site.
            final VolleyError error = new ParseError(e);
            error.setStackTrace(e.getStackTrace());
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onErrorResponse(error);
                }
            });
        }
    }

    /**
     * Read by TimeOutInterceptor as a request tag; the value is in milliseconds, and only values
     * above zero take effect.
     */
    public static class TagTimeout {
        public int timeout;

        public TagTimeout(int timeout) {
            this.timeout = timeout;
        }
    }


    /**
     * Read by RetryInterceptor; retryCount is the number of extra attempts, and backoffMultiplier
     * scales the 2500 ms wait between them.
     */
    public static class TagRetry {
        public int retryCount;
        public float backoffMultiplier;

        public TagRetry(int retryCount, float backoffMultiplier) {
            this.retryCount = retryCount;
            this.backoffMultiplier = backoffMultiplier;
        }
    }

    public static class TimeOutInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Any failure while reading tags or logging is swallowed, so the request still
            // proceeds with the client defaults.
            try {
                TagTimeout retry = request.tag(TagTimeout.class);
                if (retry != null && retry.timeout > 0) {
                    // Only the connect timeout changes; read and write keep the client's 20-second
                    // values.
                    chain = chain.withConnectTimeout(retry.timeout, TimeUnit.MILLISECONDS);
                }
                if (LogUtils.isLogEnable()) {
                    TagRetry getRetry = request.tag(TagRetry.class);
                    LogUtils.logv("lgsdk_NET_REQUEST", "okhttp Interceptor: timeout=" + (retry != null ? retry.timeout : 0) + ", retry=" + (getRetry != null ? getRetry.retryCount : 0), Log.VERBOSE);
                }
            } catch (Throwable e) {
            }
            return chain.proceed(chain.request());
        }
    }

    public static class RetryInterceptor implements Interceptor {
        private static final long RETRY_INTERVAL_TIME = 500L + 2000L; //等待重试时间

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // This first attempt sits outside the try, so an IOException here reaches the caller
            // unretried; only a response that is not successful triggers the retries.
            okhttp3.Response response = chain.proceed(request);
            if (response == null || !response.isSuccessful()) {
                try {
                    TagRetry retry = request.tag(TagRetry.class);
                    if (retry != null && retry.retryCount > 0) {
                        // Example: retryCount 2 and multiplier 1.0 give the first attempt, retry
                        // 1, a 2500 ms wait, and then retry 2, with no wait after the last
                        // attempt, for at most three requests.
                        for (int i = 1; i <= retry.retryCount; i++) {
                            if (LogUtils.isLogEnable()) {
                                LogUtils.logv("lgsdk_NET_REQUEST", "okhttp RetryInterceptor: retry " + i + "/" + retry.retryCount, Log.VERBOSE);
                            }

                            // The previous response is closed before the request is re-sent, which
                            // frees its connection for the next attempt.
                            if (response != null) response.close();
                            response = chain.proceed(request);
                            if (response.isSuccessful()) {
                                break;
                            }

                            if (i < retry.retryCount) {
                                // Sleeps on the calling thread, which blocks that OkHttp call for
                                // the whole wait.
                                TimeUnit.MILLISECONDS.sleep((long) (retry.backoffMultiplier * RETRY_INTERVAL_TIME));
                            }
                        }
                    }
                } catch (Throwable e) {
                }
            }
            // The last response is returned even if it is still unsuccessful, so callers must
            // check its status.
            return response;
        }
    }

}
