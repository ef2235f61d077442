package com.liu.guang.deviceActivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.base.common.LGTestServer;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.privacyAgreement.ICustomPrivacyDialogCallback;
import com.liu.guang.privacyAgreement.IPrivacyAgreementCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * LGSdk.checkPrivacyAgreement and the privacy dialogs it opens, as a host calls them after
 * LGSdk.init; the protocol notice comes from a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {

    private LGTestServer server;
    private Activity activity;
    private final List<Integer> actions = new ArrayList<>();
    private final List<String> agreed = new ArrayList<>();
    private final List<String> revoked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LGTestServer();
        Application app = RuntimeEnvironment.getApplication();
        LGSdk.init(app, LGSdkParams.builder().prdid("10001").netMode(1).channel("1").build());
        // The SDK initialises once per process: later tests reach the first test's params.
        LGSdk.getParams().setPrivacyPolicyListener(() -> revoked.add("revoked"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agreeingIsKeptAndTheNextCheckAsksNoMore() {
        check();
        assertEquals(List.of(IPrivacyAgreementCallback.ACTION_TYPE_SHOW_DIALOG), actions);
        click(ShadowDialog.getLatestDialog(), R.id.agree);
        assertEquals(List.of("agreed"), agreed);
        assertTrue(PrivacyManager.getInstance().hasAgreePrivacy());

        Dialog first = ShadowDialog.getLatestDialog();
        check();
        assertEquals(List.of("agreed", "agreed"), agreed);
        assertEquals(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeingTwiceRejectsAndExits() {
        check();
        click(ShadowDialog.getLatestDialog(), R.id.disagree);
        Dialog again = ShadowDialog.getLatestDialog();
        click(again, R.id.disagree);
        assertEquals(IPrivacyAgreementCallback.ACTION_TYPE_CLICK_REJECT, (int) actions.get(actions.size() - 1));
        assertTrue(agreed.isEmpty());
        assertFalse(PrivacyManager.getInstance().hasAgreePrivacy());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChangedAgreementIsNoticedOnceAndRevokingAsksAgainNextTime() throws Exception {
        check();
        click(ShadowDialog.getLatestDialog(), R.id.agree);
        MMKVUtils.mmkvWithID("scenesdkother").encode("key_privacy_agreement_version_v2", "1");
        server.reply("/getProtocolNotice", "{\"data\":{\"version\":\"2\",\"content\":\"new terms\"}}");
        Dialog before = ShadowDialog.getLatestDialog();
        LGSdk.checkPrivacyAgreementVChange(activity);
        Dialog notice = await(before);
        assertEquals("new terms", ((TextView) notice.findViewById(R.id.tv_detail)).getText().toString());
        assertTrue(server.paths.toString(), server.paths.get(server.paths.size() - 1).endsWith("getProtocolNotice"));

        LGSdk.backPrivacyAgreementAuthorize(activity);
        click(ShadowDialog.getLatestDialog(), R.id.agree);
        click(ShadowDialog.getLatestDialog(), R.id.disagree);
        assertEquals(List.of("revoked"), revoked);
        assertFalse(PrivacyManager.getInstance().hasAgreePrivacy());
    }

    private void check() {
        LGSdk.checkPrivacyAgreement(activity, new IPrivacyAgreementCallback() {
            @Override public void doAfterAgreed() { agreed.add("agreed"); }
            @Override public boolean isCustomPrivacyDialog() { return false; }
            @Override public void showCustomPrivacyDialog(ICustomPrivacyDialogCallback callback) { }
            @Override public void callbackAction(int actionType) { actions.add(actionType); }
        });
        ShadowLooper.idleMainLooper();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Dialog await(Dialog before) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowDialog.getLatestDialog() == before && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return ShadowDialog.getLatestDialog();
    }
}
