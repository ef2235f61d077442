package com.belrovex.ss.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WMInitTest {

    public static class MainActivity extends Activity {
    }

    /** The ID label shows on a main activity; the colour-coded label only on the launcher. */
    @Test
    @Config(instrumentedPackages = "fresh.process.wminit")
    public void labelsShowOnTheMainActivityWhileResumed() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "abcdef12d456");
        // the system starts the manifest's startup provider with the app; it runs WMInit
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            labels.append(((TextView) content.getChildAt(i)).getText()).append('|');
        }
        assertEquals("ID:12d456|", labels.toString());
    }
}
