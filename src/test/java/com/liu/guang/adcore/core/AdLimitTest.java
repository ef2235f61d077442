package com.liu.guang.adcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.liu.guang.adcore.ad.data.pb.GlobalConfigBeanPb;
import com.liu.guang.base.common.ad.LGAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The global config's frequency control (at most N CSJ loads a time window) and show interval
 * limit (per position type and network), as they stop a load or a show.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLimitTest {

    @Test
    @Config(instrumentedPackages = "fresh.process.limit_frequency")
    public void frequencyControlStopsTheCsjLoadOverItsCeiling() throws Exception {
        try (ConfigServer server = new ConfigServer()) {
            GlobalConfigBeanPb.Resp.Builder global = LGAdHolderTest.globalConfig()
                    .setAdReqFreqConfigDto(GlobalConfigBeanPb.AdReqFreqConfigDto.newBuilder()
                            .setFreqTime(60).setFreqAdIdCeil(1));
            TestAdapter csj = LGAdHolderTest.initSdk(server, global, "CSJ", false);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            LGAdHolderTest.Recorder first = new LGAdHolderTest.Recorder();
            new LGAdHolder(activity, new LGAdRequest("1001"), new LGAdHolderParams(), first).load();
            assertTrue(SdkTestSupport.waitFor(() -> !first.calls.isEmpty()));
            assertEquals(Collections.singletonList("loaded"), first.calls);

            // a second CSJ load within the 60 seconds is over the ceiling of one
            LGAdHolderTest.Recorder second = new LGAdHolderTest.Recorder();
            new LGAdHolder(activity, new LGAdRequest("1002"), new LGAdHolderParams(), second).load();
            assertTrue(SdkTestSupport.waitFor(() -> !second.calls.isEmpty()));
            assertTrue(second.calls.toString(), second.calls.get(0).startsWith("failed:"));
            assertEquals(Collections.singletonList("slot-1001"), csj.loads);
        }
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.limit_show")
    public void showIntervalLimitRefusesTheNextShowOfThatNetwork() throws Exception {
        try (ConfigServer server = new ConfigServer()) {
            GlobalConfigBeanPb.Resp.Builder global = LGAdHolderTest.globalConfig()
                    .addImpressionLimits(GlobalConfigBeanPb.ImpressionLimitVO.newBuilder()
                            .setAdPositionType("6")
                            .addPlatformLimits(GlobalConfigBeanPb.PlatformLimitVO.newBuilder()
                                    .setLimitedPlatform("TestAd").setLimitedTime(60)));
            TestAdapter adapter = LGAdHolderTest.initSdk(server, global, "TestAd", false);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            LGAdHolderTest.Recorder first = new LGAdHolderTest.Recorder();
            LGAdHolder holder = new LGAdHolder(activity, new LGAdRequest("1001"), new LGAdHolderParams(), first);
            holder.load();
            assertTrue(SdkTestSupport.waitFor(() -> first.calls.contains("loaded")));
            holder.show(activity);
            assertTrue(SdkTestSupport.waitFor(() -> first.calls.contains("showed")));

            // within 60 seconds of that show, the same code position is not shown again
            LGAdHolderTest.Recorder second = new LGAdHolderTest.Recorder();
            LGAdHolder holder2 = new LGAdHolder(activity, new LGAdRequest("1001"), new LGAdHolderParams(), second);
            holder2.load();
            assertTrue(SdkTestSupport.waitFor(() -> second.calls.contains("loaded")));
            holder2.show(activity);
            assertTrue(SdkTestSupport.waitFor(() -> second.calls.contains("showFailed")));
            assertEquals(Collections.singletonList(0), adapter.shown);
        }
    }
}
