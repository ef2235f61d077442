/*
 * Records when each phase of one network call happens and turns pairs of those times into phase
 * durations. Each save method stamps one field with SystemClock.elapsedRealtime(), which counts
 * milliseconds since boot rather than wall-clock time. The get...Take methods subtract start from
 * end and clamp the result at zero. A phase whose end was never stamped (field still 0) or was
 * stamped out of order therefore reports 0, never a negative value. requestRd is separate from the
 * timings and is filled once by NetWatchUtil.createWatch.
 */
package com.liu.guang.base.net.okhttp;

import android.os.SystemClock;

public class NetWatchBean {

    /**
     * Every timestamp starts at 0, and the getters treat 0 as "not recorded". A later stamp of the
     * same phase, such as a retried connect, overwrites the earlier one.
     */
    private long dnsStart, dnsEnd;
    private long connectStart, connectEnd;
    private long secureConnectStart, secureConnectEnd;

    private long connectionAcquired;
    private long requestHeadersStart, requestHeadersEnd;
    private long requestBodyStart, requestBodyEnd;
    private long responseHeadersStart, responseHeadersEnd;
    private long responseBodyStart, responseBodyEnd;

    private long callStart, callEnd, callFail;

    /**
     * Receives the numeric value of the first rd= query token. It stays 0 when the URL has no such
     * token or the value does not parse.
     */
    public void saveRequestRd(long rd) {
        requestRd = rd;
    }

    private long requestRd;

    public void saveCallStart() {
        callStart = SystemClock.elapsedRealtime();
    }

    public void saveDnsStart() {
        dnsStart = SystemClock.elapsedRealtime();
    }

    public void saveDnsEnd() {
        dnsEnd = SystemClock.elapsedRealtime();
    }

    public void saveConnectStart() {
        connectStart = SystemClock.elapsedRealtime();
    }

    public void saveSecureConnectStart() {
        secureConnectStart = SystemClock.elapsedRealtime();
    }

    public void saveSecureConnectEnd() {
        secureConnectEnd = SystemClock.elapsedRealtime();
    }

    public void saveConnectEnd() {
        connectEnd = SystemClock.elapsedRealtime();
    }

    public void saveRequestHeadersStart() {
        requestHeadersStart = SystemClock.elapsedRealtime();
    }

    public void saveRequestHeadersEnd() {
        requestHeadersEnd = SystemClock.elapsedRealtime();
    }

    public void saveRequestBodyStart() {
        requestBodyStart = SystemClock.elapsedRealtime();
    }

    public void saveRequestBodyEnd() {
        requestBodyEnd = SystemClock.elapsedRealtime();
    }

    public void saveResponseHeadersStart() {
        responseHeadersStart = SystemClock.elapsedRealtime();
    }

    public void saveResponseHeadersEnd() {
        responseHeadersEnd = SystemClock.elapsedRealtime();
    }

    public void saveResponseBodyStart() {
        responseBodyStart = SystemClock.elapsedRealtime();
    }

    public void saveResponseBodyEnd() {
        responseBodyEnd = SystemClock.elapsedRealtime();
    }

    public void saveCallEnd() {
        callEnd = SystemClock.elapsedRealtime();
    }

    public void saveCallFail() {
        callFail = SystemClock.elapsedRealtime();
    }


    public long getDnsTake() {
        // Example: dnsStart 1000 and dnsEnd 1045 give 45. If DNS was skipped, both fields are 0
        // and the result is 0. If only the start was stamped, 0 - 1000 is clamped to 0.
        return Math.max(0, dnsEnd - dnsStart);
    }

    public long getConnectTake() {
        return Math.max(0, connectEnd - connectStart);
    }

    public long getSecureConnectTake() {
        return Math.max(0, secureConnectEnd - secureConnectStart);
    }

    public long getRequestHeadersTake() {
        return Math.max(0, requestHeadersEnd - requestHeadersStart);
    }

    public long getRequestBodyTake() {
        return Math.max(0, requestBodyEnd - requestBodyStart);
    }

    public long getResponseHeadersTake() {
        return Math.max(0, responseHeadersEnd - responseHeadersStart);
    }

    public long getResponseBodyTake() {
        return Math.max(0, responseBodyEnd - responseBodyStart);
    }

    public long getCallTake() {
        // Falls back to the failure time when the end was not stamped. Example: callStart 5000,
        // callEnd 0, callFail 5300 gives d = -5000 first, then 300. If neither end nor failure was
        // stamped, -5000 is clamped to 0.
        long d = callEnd - callStart;
        if (d <= 0) {
            d = callFail - callStart;
        }
        return Math.max(0, d);
    }

    public long getCallStart() {
        return callStart;
    }

    public long getCallEnd() {
        // Returns the success end if stamped, otherwise the failure time, and 0 if neither was
        // recorded.
        if (callEnd != 0L) {
            return callEnd;
        } else {
            return callFail;
        }
    }

    public long getRequestRd() {
        return requestRd;
    }
}
