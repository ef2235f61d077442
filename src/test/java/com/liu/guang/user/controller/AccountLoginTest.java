package com.liu.guang.user.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.liu.guang.adcore.ad.material.MaterialRiskController;
import com.liu.guang.adcore.ad.material.repo.MaterialInfoRepo;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.common.LGTestServer;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;

import cn.obsadex.internal.enc.Transform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LGSdk.init logs the device's account in (UserBindManager.loginByAdHead through the user
 * provider) at the commerce host, here a server on 127.0.0.1; the user it answers is kept, the
 * material risk store opens, and a later login call gets the user at once without asking the
 * server again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private static final String LOGIN = "/api/account/v1/login";

    @Test
    @Config(instrumentedPackages = "fresh.process.account_login")
    public void initLogsTheAccountInAndKeepsTheUser() throws Exception {
        LGTestServer server = new LGTestServer();
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
            server.reply(LOGIN, Transform.encryptAesBody(
                    "{\"code\":0,\"data\":{\"userId\":\"u-42\",\"currentCity\":\"杭州\",\"ctime\":1700000000000}}"));
            LGSdk.init(RuntimeEnvironment.getApplication(), LGSdkParams.builder().prdid("1234").build());
            IUserProvider users = ModuleProvider.getProvider(IUserProvider.class);

            assertTrue("paths: " + server.paths, LGTestServer.waitFor(() -> users.getUserInfo() != null));
            assertTrue(server.paths.contains("/commerce_account_service" + LOGIN));
            assertEquals("u-42", users.getUserInfo().getUserId());
            assertEquals("杭州", users.getUserInfo().getCurrentCity());
            // the login opens the material risk store (MaterialRiskController.init), which then keeps records
            assertTrue(LGTestServer.waitFor(() -> Arrays.stream(RuntimeEnvironment.getApplication().databaseList())
                    .anyMatch(name -> name.startsWith("db_material_"))));
            MaterialRiskController.recordAdMaterial("CSJ", "pos-1", "req-1");
            assertTrue(LGTestServer.waitFor(() -> CompletableFuture.supplyAsync(
                    () -> MaterialInfoRepo.getDao().getCountByRequestId("req-1")).join() == 1));

            long asked = server.paths.stream().filter(p -> p.endsWith(LOGIN)).count();
            List<UserInfo> again = new CopyOnWriteArrayList<>();
            users.loginByAdHead(again::add, error -> { });
            assertEquals(1, again.size());
            assertEquals("u-42", again.get(0).getUserId());
            assertEquals(asked, server.paths.stream().filter(p -> p.endsWith(LOGIN)).count());
        } finally {
            server.stop();
        }
    }
}
