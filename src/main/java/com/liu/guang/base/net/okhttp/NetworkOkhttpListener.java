/*
 * Forwards each phase event of an OkHttp call to NetWatchUtil, keyed by the call's request URL
 * string. The factory from get() makes a fresh listener for each Call, so mUrl belongs to a single
 * call. callStart sets mUrl, and OkHttp fires it before the other events of a call. Timings are
 * kept only if NetWatchUtil.createWatch was called earlier with the same string. Repeated events,
 * for example from retries or redirects, overwrite earlier stamps with the latest time.
 * connectFailed, connectionAcquired and connectionReleased only call super and record nothing.
 */
package com.liu.guang.base.net.okhttp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkOkhttpListener extends EventListener {

    /**
     * Meant for OkHttpClient.Builder.eventListenerFactory. A new listener per call keeps
     * concurrent calls from overwriting each other's mUrl.
     */
    public static Factory get() {
        return new Factory() {
            @Override
            public EventListener create(Call call) {
                return new NetworkOkhttpListener();
            }
        };
    }


    /**
     * Null until callStart runs. A save call with a null key finds no bean and records nothing.
     */
    private String mUrl;

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // This is OkHttp's string form of the parsed URL. The key given to createWatch must be the
        // identical string, or every later save call misses.
        mUrl = call.request().url().toString();
        NetWatchUtil.saveCallStart(mUrl);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        // DNS events only fire when a new connection has to be resolved. With a pooled connection
        // both DNS stamps stay 0 and getDnsTake reports 0.
        NetWatchUtil.saveDnsStart(mUrl);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        NetWatchUtil.saveDnsEnd(mUrl);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        NetWatchUtil.saveConnectStart(mUrl);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        // Only fired for TLS connections. For plain HTTP the secure-connect take stays 0.
        NetWatchUtil.saveSecureConnectStart(mUrl);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        NetWatchUtil.saveSecureConnectEnd(mUrl);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // connectEnd comes after secureConnectEnd, so the connect take includes the TLS handshake
        // time.
        NetWatchUtil.saveConnectEnd(mUrl);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        NetWatchUtil.saveRequestHeadersStart(mUrl);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        NetWatchUtil.saveRequestHeadersEnd(mUrl);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        // Request body events only fire when the request has a body, such as POST. For a GET the
        // body take stays 0.
        NetWatchUtil.saveRequestBodyStart(mUrl);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        NetWatchUtil.saveRequestBodyEnd(mUrl);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        NetWatchUtil.saveResponseHeadersStart(mUrl);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        NetWatchUtil.saveResponseHeadersEnd(mUrl);
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        NetWatchUtil.saveResponseBodyStart(mUrl);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        NetWatchUtil.saveResponseBodyEnd(mUrl);
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // A call ends with either callEnd or callFailed. getCallTake uses whichever of the two was
        // stamped.
        NetWatchUtil.saveCallEnd(mUrl);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // Stamps the failure time, which getCallTake and getCallEnd use when no success end
        // exists.
        NetWatchUtil.saveCallFail(mUrl);
    }
}
