package com.chad.library.v.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.LocalServer;
import com.chad.library.PrivacyManager;
import com.belrovex.web.XXWebActivity;
import com.solvevio.definiaalterna.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SDK's privacy dialogs on a screen, clicked as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPopupsTest {

    private static final String KEY_AGREED = "ISPConstants.Other.KEY.KEY_HAS_AGREE_PRIVACY";

    private LocalServer server;
    private AppCompatActivity host;
    private final List<String> ran = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        host = controller.setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Own sandbox: NetModel, which reports the clicks, keeps the host it first saw. */
    @Test
    @Config(instrumentedPackages = "fresh.process.request_privacy")
    public void requestPrivacyAgreesAtOnceOrAfterTheSecondChanceAndRejectClosesTheApp() throws Exception {
        RequestPrivacy first = show();
        String detail = text(first, R.id.tv_detail);
        assertTrue(detail, detail.startsWith("欢迎来到definiaalterna！") && detail.contains("《用户协议》及《隐私政策》"));
        // No second, dead pair of links below the text.
        assertFalse(first.findViewById(R.id.tv_link_user_agreement).isShown());
        // A link opens the agreement page and leaves the dialog up.
        clickLink(first, R.id.tv_detail, "《用户协议》");
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(XXWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("htmlUrl"), page.getStringExtra("htmlUrl").contains("agreement?type=2"));
        assertTrue(first.isShowing());
        first.findViewById(R.id.agree).performClick();
        assertFalse(first.isShowing());
        assertEquals(List.of("agree"), ran);

        // Disagree offers a second chance; agreeing there closes both and agrees.
        RequestPrivacy second = show();
        second.findViewById(R.id.disagree).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof PrivacyAgain);
        assertEquals("温馨提示", text(again, R.id.tv_title));
        assertEquals("不同意，退出App", text(again, R.id.disagree));
        again.findViewById(R.id.agree).performClick();
        assertFalse(again.isShowing());
        assertFalse(second.isShowing());
        assertEquals(List.of("agree", "agree"), ran);

        // Rejecting on the second chance rejects and closes every screen.
        RequestPrivacy third = show();
        third.findViewById(R.id.disagree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree).performClick();
        assertEquals(List.of("agree", "agree", "reject"), ran);
        assertTrue(host.isFinishing());
        // Each show (IPStart) and click (IPClick 1, 2, 3, 2, 4) was reported.
        LocalServer.await(() -> saves() >= 8);
        assertEquals(8, saves());
    }

    /** Own sandbox: PrivacyManager is process-wide and must start with this test's consent. */
    @Test
    @Config(instrumentedPackages = "fresh.process.back_privacy")
    public void backPrivacyRevokesConsentOnlyWhenTheUserConfirms() {
        prefs().edit().putBoolean(KEY_AGREED, true).commit();

        PrivacyManager.getInstance().backPrivacyAgreementAuthorize(host);
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back instanceof BackPrivacy);
        back.findViewById(R.id.disagree).performClick();
        assertFalse(back.isShowing());
        assertTrue(prefs().getBoolean(KEY_AGREED, false));

        // Revoke, then agree again on the follow-up: consent stays.
        PrivacyManager.getInstance().backPrivacyAgreementAuthorize(host);
        back = ShadowDialog.getLatestDialog();
        back.findViewById(R.id.agree).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof PrivacyAgain);
        again.findViewById(R.id.agree).performClick();
        assertFalse(back.isShowing());
        assertTrue(prefs().getBoolean(KEY_AGREED, false));

        // Revoke and refuse: consent is gone and the app closes.
        PrivacyManager.getInstance().backPrivacyAgreementAuthorize(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree).performClick();
        assertFalse(prefs().getBoolean(KEY_AGREED, true));
        assertTrue(PrivacyManager.getInstance().isDisableAndroidId());
        assertTrue(host.isFinishing());
    }

    @Test
    public void privacyChangeShowsTheNewTextLinksThePolicyAndCloses() {
        PrivacyChange.show(host, "<b>第三方SDK</b>清单已更新");
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(change instanceof PrivacyChange);
        assertEquals("隐私政策更新", text(change, R.id.tv_title));
        assertEquals("第三方SDK清单已更新", text(change, R.id.tv_detail));
        assertEquals("协议链接：《隐私政策》", text(change, R.id.tv_desc));

        clickLink(change, R.id.tv_desc, "《隐私政策》");
        Intent page = shadowOf(host).getNextStartedActivity();
        assertTrue(page.getStringExtra("htmlUrl"), page.getStringExtra("htmlUrl").contains("agreement?type=1"));

        change.findViewById(R.id.iv_close).performClick();
        // The close plays the out animation, then the window goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(change.isShowing());
    }

    private long saves() {
        return server.log.stream().filter(p -> p.endsWith("/log/event/save")).count();
    }

    private RequestPrivacy show() {
        RequestPrivacy dialog = new RequestPrivacy(host);
        dialog.show(() -> ran.add("agree"), () -> ran.add("reject"));
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void clickLink(Dialog dialog, int id, String link) {
        TextView view = dialog.findViewById(id);
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(link)) {
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link " + link + " in " + text);
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("_cache_oaid_sp", Context.MODE_PRIVATE);
    }
}
