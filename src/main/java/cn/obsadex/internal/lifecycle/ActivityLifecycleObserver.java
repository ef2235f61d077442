/*
 * Tracks the app's activities and whether it is in the foreground, through one
 * ActivityLifecycleCallbacks that init registers on the Application. Created, started and resumed
 * activities move to the head of a static list ordered most recent first, and destroyed ones are
 * removed from it; getTopActivity and getActivityList read this list. A count of
 * started-but-not-stopped activities, kept through KeyValueUtils, decides when the app has left or
 * come back. Those moves go to registered OnLifecycleEvent subscribers and to
 * ActivityManagerUtils, and every callback posts its ILifecycle code on the LiveDataBus
 * "lifecycle_callback" channel. Until init has run, the list is only seeded from ActivityUtils.
 */
package cn.obsadex.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.obsadex.internal.utils.AppUtils;
import cn.obsadex.internal.utils.KeyValueUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.belrovex.ss.tools.LiveDataBus;
import com.blankj.utilcode.util.LogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleObserver {
    /**
     * Storage key for the count of started-but-not-stopped activities; init resets it to 0 only in
     * the main process.
     */
    private static final String KEY_OF_MY_ACTIVITY_COUNT = "KEY_OF_MY_ACTIVITY_COUNT";
    /**
     * Storage key for the flag set when the count drops to zero outside a configuration change;
     * the next onActivityStarted consumes it to fire backToApp.
     */
    private static final String KEY_OF_IS_LEAVE_APP = "KEY_OF_IS_LEAVE_APP";


    /**
     * An activity is alive when it is non-null, not finishing and not destroyed; getTopActivity
     * uses this to skip activities that are on their way out.
     */
    public static boolean isActivityAlive(final Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Walks a snapshot from the head and returns the first alive entry, which is the most recently
     * created, started or resumed activity; returns null when the list is empty or nothing in it
     * is alive.
     */
    public static Activity getTopActivity() {
        for (Activity activity : getActivityList()) {
            if (!isActivityAlive(activity)) {
                continue;
            }
            return activity;
        }
        return null;
    }


    /**
     * leaveApp fires when the started count falls to zero without a configuration change, and
     * backToApp fires on the next start after that; create and destroy fire for each activity.
     */
    public static interface OnLifecycleEvent {
        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);

        void leaveApp(Activity activity);

        void backToApp(Activity activity);
    }


    /**
     * Copy-on-write, so the notify loops iterate over a fixed snapshot and a subscriber may add or
     * remove itself inside a callback without a ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<OnLifecycleEvent> listOfSubscriber = new CopyOnWriteArrayList<ActivityLifecycleObserver.OnLifecycleEvent>();
    /**
     * Head is the most recent activity; setTopActivity adds entries, onActivityDestroyed removes
     * them, and init clears the list.
     */
    private static final LinkedList<Activity> mActivityList = new LinkedList<>();


    /**
     * Returns a copy, so callers cannot reorder the tracked list. When nothing is tracked yet, the
     * list is first seeded from ActivityUtils, so a call before any callback still sees the
     * activities that library knows; if that is empty too, the seed is tried again on the next
     * call.
     */
    public static List<Activity> getActivityList() {
        if (!mActivityList.isEmpty()) {
            return new LinkedList<>(mActivityList);
        }

        mActivityList.addAll(ActivityUtils.getActivityList());
        return new LinkedList<>(mActivityList);
    }


    /**
     * Inserts a new activity at the head, or moves a known one there. getFirst cannot throw here
     * because contains returned true, and the equals check skips the remove and re-add when the
     * activity is already first.
     */
    private static void setTopActivity(final Activity activity) {
        if (mActivityList.contains(activity)) {
            if (!mActivityList.getFirst().equals(activity)) {
                mActivityList.remove(activity);
                mActivityList.addFirst(activity);
            }
        } else {
            mActivityList.addFirst(activity);
        }
    }

    /**
     * Clears the list, resets the stored count and flag in the main process, then registers the
     * callbacks. Each call registers another set, so it belongs in a single place at application
     * start.
     */
    public static void init(final Application context) {
        mActivityList.clear();

        // The process name equals the package name only in the default process; other processes
        // leave the stored count and flag as they are.
        boolean isMainProcess = context.getPackageName().equals(AppUtils.getCurProcessName(context));
        if (isMainProcess) {
            KeyValueUtils.setInt(KEY_OF_MY_ACTIVITY_COUNT, 0);
            KeyValueUtils.setBoolean(KEY_OF_IS_LEAVE_APP, false);
        }
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.d("ActivityLifecycleObserver", "onActivityStopped:" + activity.getClass().getCanonicalName());
                LiveDataBus.postInt("lifecycle_callback", ILifecycle.ON_STOP);
                // Example: with two started activities the count is 2, and stopping one leaves 1
                // with the flag false. Stopping the last gives 0; unless that stop is part of a
                // configuration change, this sets the flag, notifies leaveApp, clears foreground
                // and posts TO_BACK.
                int count = KeyValueUtils.getInt(KEY_OF_MY_ACTIVITY_COUNT, 0) - 1;
                KeyValueUtils.setInt(KEY_OF_MY_ACTIVITY_COUNT, count);
                // The flag is written on every stop, so a stop that leaves other activities
                // started writes false.
                KeyValueUtils.setBoolean(KEY_OF_IS_LEAVE_APP, count == 0 && !activity.isChangingConfigurations());
                // A configuration change such as rotation stops and then restarts the activity, so
                // a count of 0 there is passing and does not count as leaving.
                if(count==0 && !activity.isChangingConfigurations()){
                    //退到后台
                    LogUtils.d("ActivityLifecycleObserver","退到后台");
                    leaveApp(activity);
                    ActivityManagerUtils.setIsForeground(false);
                    LiveDataBus.postInt("lifecycle_callback", ILifecycle.TO_BACK);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                setTopActivity(activity);
                LogUtils.d("ActivityLifecycleObserver", "onActivityStarted:" + activity.getClass().getCanonicalName());
                LiveDataBus.postInt("lifecycle_callback", ILifecycle.ON_START);

                // The count is read back after the increment, and only the step from 0 to 1 marks
                // the app foreground, for example on the first start after launch or after
                // leaving.
                int count = KeyValueUtils.getInt(KEY_OF_MY_ACTIVITY_COUNT, 0) + 1;
                KeyValueUtils.setInt(KEY_OF_MY_ACTIVITY_COUNT, count);
                if (KeyValueUtils.getInt(KEY_OF_MY_ACTIVITY_COUNT, 0) == 1) {
                    ActivityManagerUtils.setIsForeground(true);
                }

                // After a configuration change the flag is false, so the restart posts no
                // TO_FRONT. After a real leave it is true, and clearing it before notifying makes
                // backToApp fire only once.
                boolean isBackgroundAfter = KeyValueUtils.getBoolean(KEY_OF_IS_LEAVE_APP, false);
                if (isBackgroundAfter) {
                    LogUtils.d("ActivityLifecycleObserver", "返回前台");
                    KeyValueUtils.setBoolean(KEY_OF_IS_LEAVE_APP, false);
                    backToApp(activity);
                    LiveDataBus.postInt("lifecycle_callback", ILifecycle.TO_FRONT);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setTopActivity(activity);
                LogUtils.d("ActivityLifecycleObserver", "onActivityResumed:" + activity.getClass().getCanonicalName());
                LiveDataBus.postInt("lifecycle_callback", ILifecycle.ON_RESUME);
            }


            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.d("ActivityLifecycleObserver", "onActivityPaused:" + activity.getClass().getCanonicalName());
                LiveDataBus.postInt("lifecycle_callback", ILifecycle.ON_PAUSE);
            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The new activity is put at the head before subscribers are notified, so a
                // subscriber calling getTopActivity sees it.
                setTopActivity(activity);
                notifyActivityCreated(activity);
                LiveDataBus.postInt("lifecycle_callback", ILifecycle.ON_CREATE);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removed before notifying, so subscribers no longer find it in getActivityList.
                mActivityList.remove(activity);
                notifyActivityDestroyed(activity);
                LiveDataBus.postInt("lifecycle_callback", ILifecycle.ON_DESTROY);
            }
        });
    }


    /**
     * Null entries are skipped, and listeners run in registration order on the thread that
     * delivered the lifecycle callback.
     */
    private static void leaveApp(Activity activity) {
        for (OnLifecycleEvent event : listOfSubscriber) {
            if (event != null) {
                event.leaveApp(activity);
            }
        }
    }

    private static void backToApp(Activity activity) {
        for (OnLifecycleEvent event : listOfSubscriber) {
            if (event != null) {
                event.backToApp(activity);
            }
        }
    }


    private static void notifyActivityCreated(Activity activity) {
        for (OnLifecycleEvent event : listOfSubscriber) {
            if (event != null) {
                event.onActivityCreated(activity);
            }
        }
    }

    private static void notifyActivityDestroyed(Activity activity) {
        for (OnLifecycleEvent event : listOfSubscriber) {
            if (event != null) {
                event.onActivityDestroyed(activity);
            }
        }
    }

    /**
     * Duplicates are detected with equals, so the same listener added twice is notified once.
     */
    public static void addSubscriber(OnLifecycleEvent event) {
        if (!listOfSubscriber.contains(event)) {
            listOfSubscriber.add(event);
        }
    }


    /**
     * Removes by identity: only an entry that is the same object as the argument goes, while
     * addSubscriber tests with equals. A null or unregistered argument changes nothing.
     */
    public static void unsubscribe(OnLifecycleEvent onLifecycleEvent) {
        OnLifecycleEvent onLifecycleEventForRemove = null;
        for (OnLifecycleEvent event : listOfSubscriber) {
            if (onLifecycleEvent == event) {
                onLifecycleEventForRemove = event;
                break;
            }
        }

        if (onLifecycleEventForRemove != null) {
            listOfSubscriber.remove(onLifecycleEventForRemove);
        }
    }
}
