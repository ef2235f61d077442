package com.chad.library.a.n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrovex.ss.tools.user.UserBindManager;
import com.belrovex.ss.tools.user.UserInfo;
import com.chad.library.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NetModelTest {

    /** Own sandbox: NetModel keeps the host it first saw. */
    @Test
    @Config(instrumentedPackages = "fresh.process.agreement_change")
    public void agreementChangeAsksForTheProtocolNoticeAndKeepsTheUser() throws Exception {
        LocalServer server = new LocalServer()
                .answer("getProtocolNotice", new JSONObject().put("version", "4"))
                .answer("restoreAccount", new JSONObject().put("userId", "restored"));
        try {
            UserInfo user = new UserInfo();
            user.userId = "signed-in";
            UserBindManager.setUserInfo(user);
            JSONObject[] answer = new JSONObject[1];
            NetModel.getAgreementChange("3", new INetResponse() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    answer[0] = jsonObject;
                }

                @Override
                public void onErrorResponse(String errorMsg) {
                    answer[0] = new JSONObject();
                }
            });
            LocalServer.await(() -> answer[0] != null);
            assertEquals(server.log.toString(), "4", answer[0].optString("version"));
            assertTrue(server.log.toString(), server.logged("/commerce_common_service/common/protocol/getProtocolNotice"));
            assertFalse(server.logged("restoreAccount"));
            assertSame(user, UserBindManager.getUserInfo());
        } finally {
            server.stop();
        }
    }
}
