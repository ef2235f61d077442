package com.liu.guang.adcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.liu.guang.adcore.ad.data.pb.GlobalConfigBeanPb;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.customad.CustomAdSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * LGSdk.init as a host app calls it, against a config server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class LGSdkTest {
    private static final String GLOBAL_CONFIG = "/commerce_adp_assist_service/api/pb/globalConfig";

    @Test
    @Config(instrumentedPackages = "fresh.process.lgsdk_init")
    public void initWithProductIdFetchesGlobalConfigAndBuildsTheSources() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ConfigServer server = new ConfigServer()) {
            server.answer(GLOBAL_CONFIG, body -> {
                GlobalConfigBeanPb.Req req = parse(body);
                return GlobalConfigBeanPb.Resp.newBuilder()
                        .setProjectId("ops-" + req.getOperationCount())
                        .setBidCacheLimit(5)
                        .addPositionAdTypeConfigs(GlobalConfigBeanPb.PositionAdTypeConfig.newBuilder()
                                .setAdType("6").setExpireTime(20))
                        .addClosePositionList("closed-1")
                        .build();
            });
            SdkTestSupport.hostAt(server);
            TestAdapter adapter = new TestAdapter("TestAd");

            LGSdk.init(app, LGSdkParams.builder().prdid("1234")
                    .customAdapters(Collections.singletonList(adapter)).build());

            assertTrue(LGSdk.hasSdkInit());
            assertTrue(SdkTestSupport.waitFor(() -> AdConfigCache.getGlobalConfigBean() != null));
            GlobalConfigBean config = AdConfigCache.getGlobalConfigBean();
            assertEquals("ops-0", config.projectId);
            assertEquals(Collections.singletonList("closed-1"), config.closePositionList);
            assertEquals(5, AdConfigCenter.getInstance().bidCacheLimit);
            assertEquals(20, AdConfigCenter.getInstance().getGlobalConfigByAdType(6).expireTime);
            assertTrue(SourceManager.getInstance().getAdSource("TestAd") instanceof CustomAdSource);
            assertEquals(1, server.count(GLOBAL_CONFIG));
        }
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.lgsdk_no_prdid")
    public void initWithoutProductIdStopsBeforeAnything() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ConfigServer server = new ConfigServer()) {
            SdkTestSupport.hostAt(server);

            LGSdk.init(app, LGSdkParams.builder().prdid("")
                    .customAdapters(Collections.singletonList(new TestAdapter("TestAd"))).build());

            SdkTestSupport.waitFor(() -> !server.paths.isEmpty());
            assertFalse(LGSdk.hasSdkInit());
            assertFalse(SourceManager.isInit());
            assertTrue(server.paths.isEmpty());
        }
    }

    private static GlobalConfigBeanPb.Req parse(byte[] body) {
        try {
            return GlobalConfigBeanPb.Req.parseFrom(body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
