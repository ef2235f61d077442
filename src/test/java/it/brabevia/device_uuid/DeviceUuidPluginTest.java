package it.brabevia.device_uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class DeviceUuidPluginTest {

    /** Records what the plugin answers, as the Dart side would receive it. */
    private static class Reply implements MethodChannel.Result {
        boolean answered;
        boolean notImplemented;
        Object value;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }

    private static Reply call(FlutterEngine engine, String method) {
        Reply reply = new Reply();
        engine.getDartExecutor().send("device_uuid", new MethodCall(method, null), reply);
        return reply;
    }

    @Test
    public void getUUIDAnswersTheSha1OfAndroidIdOnTheDeviceUuidChannel() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        FlutterEngine engine = new FlutterEngine(context);
        engine.getPlugins().add(new DeviceUuidPlugin());

        Reply reply = call(engine, "getUUID");

        assertTrue(reply.answered);
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", reply.value);
    }

    @Test
    public void otherMethodsAndCallsAfterDetachAreNotImplemented() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new DeviceUuidPlugin());
        assertTrue(call(engine, "getVersion").notImplemented);

        engine.destroy();
        assertTrue(call(engine, "getUUID").notImplemented);
    }

    @Test
    public void getUUIDAnswersNullWhenThereIsNoAndroidId() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        FlutterEngine engine = new FlutterEngine(context);
        engine.getPlugins().add(new DeviceUuidPlugin());

        Reply reply = call(engine, "getUUID");

        assertTrue(reply.answered);
        assertFalse(reply.notImplemented);
        assertNull(reply.value);
    }
}
