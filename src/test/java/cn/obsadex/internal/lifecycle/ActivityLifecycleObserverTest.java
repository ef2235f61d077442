package cn.obsadex.internal.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import cn.obsadex.internal.utils.KeyValueUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleObserverTest {

    /** The started-activity count kept in KeyValueUtils turns the last stop into leaving the app. */
    @Test
    public void lastStopLeavesTheAppAndTheNextStartComesBack() {
        // MainApplication has registered the observer, as the app's start does.
        List<String> events = new ArrayList<>();
        ActivityLifecycleObserver.addSubscriber(new ActivityLifecycleObserver.OnLifecycleEvent() {
            public void onActivityCreated(Activity activity) { events.add("created"); }
            public void onActivityDestroyed(Activity activity) { events.add("destroyed"); }
            public void leaveApp(Activity activity) { events.add("leave"); }
            public void backToApp(Activity activity) { events.add("back"); }
        });

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), ActivityLifecycleObserver.getTopActivity());
        first.pause().stop();
        assertFalse(KeyValueUtils.getBoolean("KEY_OF_IS_LEAVE_APP"));
        second.pause().stop();
        assertEquals(0, KeyValueUtils.getInt("KEY_OF_MY_ACTIVITY_COUNT"));
        assertTrue(KeyValueUtils.getBoolean("KEY_OF_IS_LEAVE_APP"));
        second.start().resume();
        assertEquals(1, KeyValueUtils.getInt("KEY_OF_MY_ACTIVITY_COUNT"));
        assertEquals("[created, created, leave, back]", events.toString());
    }

    /** Rotating the only screen recreates it but neither leaves the app nor comes back. */
    @Test
    public void rotatingTheOnlyScreenIsNoLeaveAndBack() {
        List<String> events = new ArrayList<>();
        ActivityLifecycleObserver.addSubscriber(new ActivityLifecycleObserver.OnLifecycleEvent() {
            public void onActivityCreated(Activity activity) { }
            public void onActivityDestroyed(Activity activity) { }
            public void leaveApp(Activity activity) { events.add("leave"); }
            public void backToApp(Activity activity) { events.add("back"); }
        });

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Configuration landscape = new Configuration(screen.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(landscape);
        assertEquals(1, KeyValueUtils.getInt("KEY_OF_MY_ACTIVITY_COUNT"));
        assertFalse(KeyValueUtils.getBoolean("KEY_OF_IS_LEAVE_APP"));
        assertEquals("[]", events.toString());
    }
}
