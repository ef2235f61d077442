package com.liu.guang.sms.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.base.common.LGTestServer;
import com.liu.guang.base.services.ISmsVerifyProvider;

import cn.obsadex.internal.enc.Transform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SMS login against the SDK's server (a server on 127.0.0.1): a sent code starts the 60 s wait
 * before the next one, a code the server refuses reports the server's code and message and logs
 * no one in, and an accepted code logs the phone in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsVerifyManagerTest {

    private static final String SEND = "/api/phoneAccount/sendCode";
    private static final String REGISTER = "/api/phoneAccount/register";

    @Test
    @Config(instrumentedPackages = "fresh.process.sms_login")
    public void aCodeIsSentAndOnlyAnAcceptedCodeLogsThePhoneIn() throws Exception {
        LGTestServer server = new LGTestServer();
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
            LGSdk.init(RuntimeEnvironment.getApplication(), LGSdkParams.builder().prdid("1234").build());
            SmsVerifyManager sms = SmsVerifyManager.getInstance();
            List<String> results = new CopyOnWriteArrayList<>();
            ISmsVerifyProvider.Callback callback = (ok, code, message, response) -> results.add(ok + " " + code + " " + message);

            server.reply(SEND, Transform.encryptAesBody("{\"code\":0,\"data\":{}}"));
            sms.getSmsCode("13800000000", callback);
            assertTrue("paths: " + server.paths, LGTestServer.waitFor(() -> results.size() == 1));
            assertEquals("true 0 成功", results.get(0));
            assertTrue(server.paths.stream().anyMatch(p -> p.endsWith(SEND)));
            // one second on the device's clock later, 59 s of the 60 s wait remain
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(59, sms.getNextSmsRemainderTime());

            server.reply(REGISTER, Transform.encryptAesBody("{\"code\":1001,\"msg\":\"验证码错误\"}"));
            sms.loginWithSmsCode("13800000000", "0000", callback);
            assertTrue(LGTestServer.waitFor(() -> results.size() == 2));
            assertEquals("false 1001 验证码错误", results.get(1));
            assertFalse(sms.isLoginWithSms());

            server.reply(REGISTER, Transform.encryptAesBody("{\"code\":0,\"data\":{}}"));
            sms.loginWithSmsCode("13800000000", "4321", callback);
            assertTrue(LGTestServer.waitFor(() -> results.size() == 3));
            assertEquals("true 0 成功", results.get(2));
            assertTrue(sms.isLoginWithSms());
            assertEquals("13800000000", sms.getLoginPhone());
        } finally {
            server.stop();
        }
    }
}
