package com.liu.guang.major.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.beans.wx.IWxCallback;
import com.liu.guang.base.beans.wx.WxLoginResult;
import com.liu.guang.base.common.LGTestServer;
import com.liu.guang.base.services.function.FunctionInnerBuy;
import com.liu.guang.major.activity.WXEntryActivity;

import cn.obsadex.internal.enc.Transform;
import cn.obsadex.internal.enc.TransformA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WeChat jobs through the real WeChat SDK, with a package com.tencent.mm installed (not signed as
 * WeChat): a WeChat login is sent through the SDK and waits for WeChat's answer at
 * WXEntryActivity, which closes on an intent that is not one; an order paid with WeChat answers
 * unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatProviderTest {

    @Test
    @Config(instrumentedPackages = "fresh.process.wechat")
    public void withWeChatInstalledLoginReachesTheSdkAndPayAnswersUnpaid() throws Exception {
        LGTestServer server = new LGTestServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            weChat.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
            shadowOf(app.getPackageManager()).installPackage(weChat);
            LGSdk.init(app, LGSdkParams.builder().prdid("1234").wxAppId("wx0123456789abcdef").build());

            List<String> results = new CopyOnWriteArrayList<>();
            LGSdk.callWxLoginAuthorization(app, new IWxCallback() {
                @Override public void onWxLoginAuthorizeResult(WxLoginResult r) { results.add("login " + r.getResultCode()); }
                @Override public void loginCallback(UserInfo u) { }
            });
            assertEquals(1, WXEntryActivity.tempFrom);
            assertTrue(results.toString(), results.isEmpty());
            assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().isFinishing());

            server.reply("/api/purchase/addOrder", Transform.encryptAesBody("{\"code\":0,\"data\":{\"orderId\":\"o-1\",\"signs\":\""
                    + TransformA.encrypt("{\"appid\":\"wx0123456789abcdef\",\"prepayId\":\"p-1\"}") + "\"}}"));
            FunctionInnerBuy.OrderConfig order = new FunctionInnerBuy.OrderConfig();
            order.setCommodityID("c-1");
            order.setCommodityNum(1);
            LGSdk.innerBuy().orderWithCommodity(null, FunctionInnerBuy.PayMode.WECHAT, order,
                    r -> results.add("paid " + r.getOrderId()), e -> results.add("unpaid " + e.getCode() + " " + e.getMessage()));
            assertTrue("paths: " + server.paths, LGTestServer.waitFor(() -> !results.isEmpty()));
            assertEquals(List.of("unpaid 2 当前微信版本不支持支付"), results);
        } finally {
            server.stop();
        }
    }
}
