package com.chad.library.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import cn.obsadex.internal.utils.KeyValueUtils;

import com.belrovex.ss.tools.user.UserBindManager;
import com.belrovex.ss.tools.user.UserInfo;
import com.chad.library.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Both heartbeats, started as the start template starts them: the first delay comes from the
 * server once and is kept; each beat ends in a common-behaviour report (HeartbeatUtil's through
 * ActionManage's heartbeat actions); the five-minute beat is a repeating alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    private LocalServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Own sandbox: NetModel keeps the host it first saw, and the heartbeat timers are static. */
    @Test
    @Config(instrumentedPackages = "fresh.process.heartbeat")
    public void heartbeatsStartWithTheServersDelayAndEachBeatIsReported() throws Exception {
        server = new LocalServer().answer("getConfig", new JSONObject().put("timestamp", 200L));
        // A user attributed just now: ActionManage's 24h heartbeat action counts beats.
        UserInfo user = new UserInfo();
        user.ctime = System.currentTimeMillis();
        UserBindManager.setUserInfo(user);

        TrackHeartbeatUtil.startTrackHeartAll();
        LocalServer.await(() -> server.logged("\"code\":12150") && server.logged("\"code\":10030"));
        System.out.println("[server] " + server.log);
        assertTrue(server.log.toString(), server.logged("\"code\":12150"));  // TrackHeartbeatUtil's beat
        assertTrue(server.log.toString(), server.logged("\"code\":10030"));  // HeartbeatUtil's beat via ActionManage
        assertEquals(200L, KeyValueUtils.getLong("ILaunchConstants.CONFIG.KEY_FIRST_HEART_GET_CONFIG"));

        // The five-minute beat is an alarm; when it goes off it is set again 25 minutes on.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(alarms);
        ShadowAlarmManager.ScheduledAlarm five = shadow.getNextScheduledAlarm();
        assertTrue(five.getTriggerAtMs() - System.currentTimeMillis() > 290_000L);
        five.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        long next = shadow.getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(String.valueOf(next), next > 1_490_000L && next <= 1_500_000L);

        // A later start uses the kept delay and asks the server no more.
        TrackHeartbeatUtil.startTrackHeartAll();
        assertEquals(1, server.log.stream().filter(p -> p.endsWith("/firstHeart/getConfig")).count());
    }
}
