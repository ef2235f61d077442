package com.chad.library.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import cn.obsadex.internal.utils.KeyValueUtils;

import com.chad.library.LocalServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Risk control: a blacklisted package, a screen recording or the stored black-device flag each
 * forbid; the device is reported to the blacklist once.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackHelpTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anInstalledPackageOfTheCachedRiskListForbidsAndReportsTheDeviceOnce() throws Exception {
        AttributionCacheUtils.setPkgStr("{\"pkgNames\":[\"com.example.risktool\"]}");
        assertFalse("listed but not installed", BlackHelp.getInstance().forbid());

        PackageInfo risk = new PackageInfo();
        risk.packageName = "com.example.risktool";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(risk);
        assertTrue(BlackHelp.getInstance().forbid());
        assertTrue(BlackHelp.getInstance().forbid());

        LocalServer.await(() -> server.indexOf("/api/bla/add") >= 0);
        Thread.sleep(300);
        assertEquals(1, server.log.stream().filter(p -> p.endsWith("/api/bla/add")).count());
    }

    @Test
    public void aScreenRecordingForbids() {
        assertFalse(BlackHelp.getInstance().forbid());
        // A recorder shows up as a remote-submix audio device on a "mixp:" address.
        AudioDeviceInfo submix = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_REMOTE_SUBMIX).build();
        ReflectionHelpers.setField(ReflectionHelpers.getField(submix, "mPort"), "mAddress", "mixp:0");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setInputDevices(List.of(submix));
        assertTrue(BlackHelp.getInstance().forbid());
    }

    @Test
    public void theStoredBlackDeviceFlagForbids() {
        KeyValueUtils.setBoolean("BLACK_DEVICE", true);
        assertTrue(BlackHelp.getInstance().forbid());
        // Already on the blacklist: not reported again.
        assertEquals(-1, server.indexOf("/api/bla/add"));
    }
}
