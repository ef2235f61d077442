package com.liu.guang.adcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.liu.guang.adcore.ad.cache.ValidCache;
import com.liu.guang.adcore.ad.data.pb.AdConfigProto;
import com.liu.guang.adcore.ad.data.pb.GlobalConfigBeanPb;
import com.liu.guang.adcore.ad.listener.SimpleAdListener;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.core.functions.AdScene;
import com.liu.guang.base.common.ad.LGAdRequest;
import com.liu.guang.base.net.proto.bean.NetProtobuf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * LGAdHolder load and show against the position config (ruleList) a server on this machine
 * answers, with the caller's own ad network as the source.
 */
@RunWith(RobolectricTestRunner.class)
public class LGAdHolderTest {
    static final String GLOBAL_CONFIG = "/commerce_adp_assist_service/api/pb/globalConfig";
    static final String RULE_LIST = "/commerce_adp_service/api/pb/ruleList";

    /**
     * Records the holder's callbacks in the order they come.
     */
    static final class Recorder extends SimpleAdListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            calls.add("loaded");
        }

        @Override
        public void onAdFailed(String error) {
            calls.add("failed:" + error);
        }

        @Override
        public void onAdShowed() {
            calls.add("showed");
        }

        @Override
        public void onAdClosed() {
            calls.add("closed");
        }

        @Override
        public void onAdShowFailed() {
            calls.add("showFailed");
        }
    }

    /**
     * The server's global config: reward videos (type 6) cached 30 minutes.
     */
    static GlobalConfigBeanPb.Resp.Builder globalConfig() {
        return GlobalConfigBeanPb.Resp.newBuilder()
                .addPositionAdTypeConfigs(GlobalConfigBeanPb.PositionAdTypeConfig.newBuilder()
                        .setAdType("6").setExpireTime(30).setOverTime(5000));
    }

    /**
     * The server's position config: positions starting with "10" are reward videos with one source
     * of the given network, whose code position is "slot-" + the position, pooled (cached and refilled
     * after a show) or not; any other position is unknown to it (code 5001).
     */
    static void answerRuleList(ConfigServer server, String network) {
        answerRuleList(server, network, true);
    }

    static void answerRuleList(ConfigServer server, String network, boolean pooled) {
        server.answer(RULE_LIST, body -> {
            AdConfigProto.AdConfigRequest req;
            try {
                req = AdConfigProto.AdConfigRequest.parseFrom(body);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (!req.getPosition().startsWith("10")) {
                return NetProtobuf.Response.newBuilder().setCode(5001).setMsg("广告位不存在").build();
            }
            return AdConfigProto.AdConfigResp.newBuilder()
                    .setAdPosId(req.getPosition())
                    .setAdPositionType(6)
                    .setAdPositionTypeName("激励视频")
                    .setStgId("stg-" + req.getPosition())
                    .setSupportCacheStatus(pooled)
                    .setCacheAfterShow(pooled)
                    .addConfigs(AdConfigProto.AdConfigResp.AdRuleConfig.newBuilder()
                            .setAdId("slot-" + req.getPosition())
                            .setAdPlatform(network)
                            .setAdType(1)
                            .setOutSort(1)
                            .setInSort(1)
                            .setEcpm(12))
                    .build();
        });
    }

    static TestAdapter initSdk(ConfigServer server, GlobalConfigBeanPb.Resp.Builder global, String network) throws Exception {
        return initSdk(server, global, network, true);
    }

    static TestAdapter initSdk(ConfigServer server, GlobalConfigBeanPb.Resp.Builder global, String network, boolean pooled) throws Exception {
        server.answer(GLOBAL_CONFIG, body -> global.build());
        answerRuleList(server, network, pooled);
        SdkTestSupport.hostAt(server);
        TestAdapter adapter = new TestAdapter(network);
        LGSdk.init(RuntimeEnvironment.getApplication(), LGSdkParams.builder().prdid("1234")
                .customAdapters(Collections.singletonList(adapter)).build());
        assertTrue(SdkTestSupport.waitFor(() -> AdConfigCache.getGlobalConfigBean() != null));
        return adapter;
    }

    /** Loads position 1001 through a new holder and shows it once it has loaded. */
    private static Recorder loadAndShow(Activity activity) throws Exception {
        Recorder recorder = new Recorder();
        LGAdHolder holder = new LGAdHolder(activity, new LGAdRequest("1001"), new LGAdHolderParams(), recorder);
        holder.load();
        assertTrue(SdkTestSupport.waitFor(() -> recorder.calls.contains("loaded")));
        holder.show(activity);
        return recorder;
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.holder_load_show")
    public void loadThenShowCallsBackInOrderAndTheNextLoadIsServedFromThePool() throws Exception {
        try (ConfigServer server = new ConfigServer()) {
            TestAdapter adapter = initSdk(server, globalConfig(), "TestAd");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            Recorder first = loadAndShow(activity);
            assertTrue(SdkTestSupport.waitFor(() -> first.calls.contains("showed")));
            assertEquals(Arrays.asList("loaded", "showed"), first.calls);
            assertEquals(Collections.singletonList("slot-1001"), adapter.loads.subList(0, 1));
            // the position refills its pool after a show (cacheAfterShow)
            assertTrue(SdkTestSupport.waitFor(() -> adapter.loads.size() == 2));

            Recorder second = loadAndShow(activity);
            assertTrue(SdkTestSupport.waitFor(() -> second.calls.contains("showed")));
            // the second holder shows the ad that waited in the pool, not one loaded for it
            assertEquals(Arrays.asList(0, 1), adapter.shown);
        }
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.holder_show_cache")
    public void showCacheRightAfterLoadShowsTheAdWaitingInThePool() throws Exception {
        try (ConfigServer server = new ConfigServer()) {
            TestAdapter adapter = initSdk(server, globalConfig(), "TestAd");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            loadAndShow(activity);
            assertTrue(SdkTestSupport.waitFor(() -> adapter.loads.size() == 2));

            Recorder second = new Recorder();
            LGAdHolder holder2 = new LGAdHolder(activity, new LGAdRequest("1001"), new LGAdHolderParams(), second);
            holder2.load();
            holder2.showCache(activity, -1);
            assertTrue(SdkTestSupport.waitFor(() -> second.calls.contains("showed")));
            assertEquals(Arrays.asList(0, 1), adapter.shown);
        }
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.holder_unknown")
    public void aPositionTheServerDoesNotKnowFailsWithItsError() throws Exception {
        try (ConfigServer server = new ConfigServer()) {
            TestAdapter adapter = initSdk(server, globalConfig(), "TestAd");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            Recorder unknown = new Recorder();
            new LGAdHolder(activity, new LGAdRequest("9999"), new LGAdHolderParams(), unknown).load();

            assertTrue(SdkTestSupport.waitFor(() -> !unknown.calls.isEmpty()));
            assertEquals(1, unknown.calls.size());
            assertTrue(unknown.calls.get(0), unknown.calls.get(0).startsWith("failed:")
                    && unknown.calls.get(0).contains("广告位不存在"));
            assertTrue(adapter.loads.isEmpty());
        }
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.holder_helper_pair")
    public void twoPositionsThatBidForEachOtherCanBeQueriedForTheirCaches() throws Exception {
        try (ConfigServer server = new ConfigServer()) {
            initSdk(server, globalConfig(), "TestAd");
            // 1001 and 1002 are each other's helper-bidding position
            server.answer(RULE_LIST, body -> {
                String position;
                try {
                    position = AdConfigProto.AdConfigRequest.parseFrom(body).getPosition();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return AdConfigProto.AdConfigResp.newBuilder()
                        .setAdPosId(position).setAdPositionType(6).setStgId("stg-" + position)
                        .setSupportCacheStatus(true).setCacheAfterShow(true)
                        .addConfigs(AdConfigProto.AdConfigResp.AdRuleConfig.newBuilder()
                                .setAdId("slot-" + position).setAdPlatform("TestAd").setAdType(1)
                                .setOutSort(1).setInSort(1).setEcpm(12))
                        .addMultiBidPositionConfigList(AdConfigProto.AdConfigResp.newBuilder()
                                .setAdPosId("1001".equals(position) ? "1002" : "1001").setAdPositionType(6))
                        .build();
            });
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            for (String position : Arrays.asList("1001", "1002")) {
                Recorder recorder = new Recorder();
                new LGAdHolder(activity, new LGAdRequest(position), new LGAdHolderParams(), recorder).load();
                assertTrue(SdkTestSupport.waitFor(() -> !recorder.calls.isEmpty()));
            }
            // the one pooled ad is found from either position, from one of them through its helper
            for (String position : Arrays.asList("1001", "1002")) {
                List<ValidCache> caches = AdScene.getInstance().queryAdCache(position, 6);
                assertEquals(position, 1, caches.size());
                assertEquals(12, caches.get(0).getEcpm(), 0);
            }
        }
    }
}
