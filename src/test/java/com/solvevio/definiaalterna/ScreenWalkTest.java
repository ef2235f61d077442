package com.solvevio.definiaalterna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvevio.definiaalterna.webview.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Walks the screens within reach of the launcher icon on a 360 x 740 dp phone, by touches at the
 * middle of each control. Every control and text that the code looks up must have a size, lie on
 * the screen and take the touch. Each screen is drawn to target/screens and its views printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-mdpi", instrumentedPackages = "fresh.process.screen_walk")
public class ScreenWalkTest {

    @Test
    public void everyControlFromTheLauncherIsOnScreenAndTakesATouch() throws Exception {
        new AppStartTest().deviceHasAnAndroidId();
        AppStartTest.pointAttributionAt(AppStartTest.closedPort());
        Activity splash = AppStartTest.launch();
        check("splash", splash.getWindow().getDecorView());

        Dialog consent = ShadowDialog.getLatestDialog();
        View consentRoot = check("consent", consent.getWindow().getDecorView());
        tap(consentRoot, R.id.tv_link_user_agreement);
        Intent page = shadowOf(splash).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        tap(check("web_page", web.getWindow().getDecorView()), R.id.iv_back);
        assertTrue(web.isFinishing());

        tap(consentRoot, R.id.disagree);
        Dialog again = ShadowDialog.getLatestDialog();
        tap(check("confirmation", again.getWindow().getDecorView()), R.id.iv_close);
        assertTrue(consent.isShowing());
        tap(consentRoot, R.id.disagree);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.agree);
        // Attribution fails at once against a closed port on this machine; then the main screen opens.
        Intent main = AppStartTest.awaitNextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        check("main", Robolectric.buildActivity(MainActivity.class, main).setup().get().getWindow().getDecorView());
    }

    /** Lays the window out, prints and draws it, and checks each view with an id. */
    private static View check(String name, View root) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[screen] " + name + " " + root.getWidth() + "x" + root.getHeight());
        checkTree(root, root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return root;
    }

    private static void checkTree(View root, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + " [" + at[0] + "," + at[1] + " "
                + view.getWidth() + "x" + view.getHeight() + "] " + text);
        if (!id.isEmpty() && (view instanceof TextView ? text.length() > 0 : !(view instanceof ViewGroup))) {
            String where = id + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
            assertTrue(where + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(where + " is off the screen", at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkTree(root, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** A finger down and up at the middle of the control: it must be the one that gets them. */
    private static void tap(View root, int id) {
        View target = root.findViewById(id);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        boolean[] reached = {false};
        target.setOnTouchListener((v, event) -> {
            reached[0] = true;
            return false;
        });
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.getResources().getResourceEntryName(id) + " did not take the touch", reached[0]);
    }
}
