package com.liu.guang.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.liu.guang.base.R;
import com.liu.guang.base.common.statistics.IThirdPartyStatistics;
import com.liu.guang.base.net.IServerFunName;
import com.liu.guang.base.net.LGServerError;
import com.liu.guang.base.net.NetErrorHandler;
import com.liu.guang.base.net.NetRequest;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.SecurityNetRequest;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.services.base.BaseModuleProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.obsadex.internal.enc.Transform;
import cn.obsadex.internal.enc.TransformA;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's base net layer against a server on 127.0.0.1, reached through the SDK's own host
 * setting (OfficialNetHost, read by NetImpl for the host type given to BaseConstants.Sdk.init).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseNetRequestTest {

    private HttpServer server;
    private final AtomicReference<String> authorization = new AtomicReference<>();
    private final AtomicReference<String> requestBody = new AtomicReference<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ModuleProvider.registerProvider(IModuleSceneAdProvider.class.getCanonicalName(), HostProvider.class);
        ModuleProvider.init(app);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            requestBody.set(read(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            String reply;
            int status = 200;
            if (path.endsWith("/secure")) {
                reply = Transform.encryptAesBody("{\"code\":0,\"msg\":\"\",\"data\":{\"coin\":7}}");
            } else if (path.endsWith("/busy")) {
                reply = "{\"code\":-2,\"msg\":\"busy today\"}";
            } else {
                status = 500;
                reply = "down";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        BaseConstants.OfficialNetHost.HOST_COMMERCE_NEW = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        BaseConstants.Sdk.init(HostType.HOST_DEFAULT);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void securityRequestSendsSignedHeaderAndEncryptedBodyAndGetsDecodedData() throws Exception {
        AtomicReference<JSONObject> data = new AtomicReference<>();
        SecurityNetRequest.requestBuilder(app)
                .Url(url("/api/secure"))
                .Json(new JSONObject().put("page", 1))
                .Success(data::set)
                .build()
                .request();
        await(data);

        assertEquals(7, data.get().getInt("coin"));
        assertEquals(1, new JSONObject(Transform.decryptAesBody(requestBody.get())).getJSONObject("data").getInt("page"));
        JSONObject header = new JSONObject(authorization.get());
        assertEquals("10001", header.getString("prdId"));
        assertEquals("device-1", TransformA.decrypt(header.getString("signatureD")));
        assertEquals(Transform.generateSign(header), header.getString("signature"));
    }

    @Test
    public void serverErrorsReachNetErrorHandlersMessage() throws Exception {
        AtomicReference<VolleyError> busy = new AtomicReference<>();
        request("/api/busy", busy);
        assertTrue(busy.get() instanceof LGServerError);
        assertEquals(-2, ((LGServerError) busy.get()).getErrorCode());
        assertTrue(NetErrorHandler.handleNetError(app, busy.get()));
        assertEquals("busy today", ShadowToast.getTextOfLatestToast());

        AtomicReference<VolleyError> down = new AtomicReference<>();
        request("/api/down", down);
        assertTrue(NetErrorHandler.handleNetError(app, down.get()));
        assertEquals(app.getString(R.string.lg_sdk_network_error_server_error_tips), ShadowToast.getTextOfLatestToast());
    }

    private void request(String path, AtomicReference<VolleyError> error) throws Exception {
        NetRequest.requestBuilder(app)
                .Url(url(path))
                .Success(response -> { })
                .Fail(error::set)
                .build()
                .request();
        await(error);
    }

    private static String url(String path) {
        return NetSeverUtils.getUrl(NetSeverUtils.getHostCommerceNew(), IServerFunName.COMMERCE_COMMON_SERVICE, path);
    }

    /**
     * Volley and the SDK hand results to the main looper, which Robolectric runs only when idled.
     */
    private static void await(AtomicReference<?> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer from the server", result.get());
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * The host app's settings, as the SDK's own provider would give them: the production net
     * mode (2), whose hosts come from BaseConstants.NetImpl.
     */
    public static class HostProvider extends BaseModuleProvider implements IModuleSceneAdProvider {
        @Override public String getCurChannel() { return "1"; }
        @Override public String getActivityChannel() { return "1"; }
        @Override public int getSDKVersionCode() { return 1; }
        @Override public String getSDKVersionName() { return "1.0"; }
        @Override public int getAppVersionCode() { return 1; }
        @Override public int getAppPversionCode() { return 1; }
        @Override public String getCdId() { return null; }
        @Override public String getPrdId() { return "10001"; }
        @Override public String getStartFrom() { return null; }
        @Override public String getObsadexDeviceId() { return null; }
        @Override public String getPolicyPageUrl() { return null; }
        @Override public String getAgreementPageUrl() { return null; }
        @Override public Class<? extends IThirdPartyStatistics> getThirdPartyStatisticsClass() { return null; }
        @Override public void trackError(JSONObject jsonObject) { }
        @Override public void trackEvent(String eventType, JSONObject jsonObject) { }
        @Override public void launch(android.content.Context context, String ext) { }
        @Override public boolean isOnlyPreInit() { return false; }
        @Override public boolean onlySpecialGroupUploadStatistics() { return false; }
        @Override public boolean hasCsjUroiSdkInit() { return false; }
        @Override public boolean isDebug() { return false; }
        @Override public boolean isTest() { return false; }
        @Override public int getNetMode() { return 2; }
        @Override public String getAk() { return null; }
        @Override public String getSk() { return null; }
        @Override public boolean isDisableAndroidId() { return false; }
        @Override public List<String> getFilterUploadEventList() { return null; }
        @Override public boolean isUseLocalAndroid() { return false; }
        @Override public boolean isSceneAdParamEmpty() { return false; }
        @Override public String getDeviceId() { return "device-1"; }
        @Override public String getOaId() { return null; }
        @Override public String getMidInfoDeviceId() { return "device-1"; }
        @Override public JSONObject getRequestHeader() { return null; }
    }
}
