/*
 * Watches every activity's lifecycle to do three jobs. It keeps a weak reference to the latest
 * created, started or resumed activity, read through the static getTopActivity. It counts started
 * activities to detect a switch between foreground and background, and posts
 * NotifyChangeForegroundEvent with 1 or 2 on EventBus. It forwards create, start and stop to a
 * usage time listener when the params name an activity class. A stop caused by a configuration
 * change sets a flag that the next start reads, so a rotation never counts as leaving and
 * re-entering the foreground.
 */
package com.liu.guang.adcore.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.liu.guang.activityUsageTimeUpload.ActivityUsageTimeListener;
import com.liu.guang.adcore.ad.loader.user.UserManagement;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.deviceActivate.DeviceActivateManagement;
import com.liu.guang.model.event.NotifyChangeForegroundEvent;
import com.liu.guang.standard.CheckMarketStandardUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity 生命周期监听：记录顶部 Activity、前后台切换及页面使用时长
 */
final class SceneInnerImplActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every instance shares it; the weak reference keeps a finished activity from being
     * held in memory by this class.
     */
    private static WeakReference<Activity> topActivityWf;

    /**
     * Returns null before any activity is recorded, or after the held one is cleared or collected.
     */
    static Activity getTopActivity() {
        if (topActivityWf == null) {
            return null;
        }
        return topActivityWf.get();
    }

    /**
     * Activities started but not yet stopped; 0 means the app is in the background.
     */
    private int mFrontDeskCount;
    private boolean mChangingConfigurations;
    private boolean mAppStart = true;
    private final ActivityUsageTimeListener timeListener;

    /**
     * The listener is null when params is null or names no activity, which is why each callback
     * checks it first.
     */
    SceneInnerImplActivityLifecycle(LGSdkParams params) {
        String className = params == null ? null : params.getListenUsageTimeActivityFullName();
        if (TextUtils.isEmpty(className)) {
            timeListener = null;
        } else {
            this.timeListener = new ActivityUsageTimeListener(className);
        }
    }

    /**
     * A reference that points to another activity is cleared first, then the new activity is
     * wrapped. Example: A is held and B resumes, so A's reference is cleared and B is stored. If
     * the same activity is held, nothing changes.
     */
    private void resetTopActivity(Activity activity) {
        if (topActivityWf != null && topActivityWf.get() != activity) {
            topActivityWf.clear();
        }
        if (topActivityWf == null || topActivityWf.get() == null) {
            topActivityWf = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        resetTopActivity(activity);
        if (timeListener != null) {
            timeListener.onActivityCreated(activity);
        }
        if (mAppStart) {
            mAppStart = false;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        resetTopActivity(activity);
        // Example: from the background the count is 0, and a start makes it 1, which posts the
        // foreground event. After a rotation, the stop sets the flag and lowers the count to 0
        // without an event. The recreated activity's start makes the count 1 again but posts
        // nothing, and the flag is then reset.
        if (++mFrontDeskCount == 1 && !mChangingConfigurations) {
            //切换到前台
            DeviceActivateManagement.getInstance().deviceActivateChangeToForeground();
            EventBus.getDefault().post(new NotifyChangeForegroundEvent(1));
            //检查延期登录记录
            ModuleProvider.getProvider(IUserProvider.class).checkDelayLogin();
        }
        mChangingConfigurations = false;
        if (timeListener != null) {
            timeListener.onActivityStarted(activity, mFrontDeskCount);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resetTopActivity(activity);
        CheckMarketStandardUtil.autoCheck(activity);
        UserManagement.getInstance().addOperationCountInner();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the step from 1 to 0 posts the background event (2). The listener always receives
        // the count after the update. A stop for a configuration change, such as a rotation, is no
        // switch to the background.
        mChangingConfigurations = activity.isChangingConfigurations();
        if (--mFrontDeskCount == 0 && !mChangingConfigurations) {
            EventBus.getDefault().post(new NotifyChangeForegroundEvent(2));
        }
        if (timeListener != null) {
            timeListener.onActivityStopped(activity, mFrontDeskCount);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the held one, so a newer top activity stays
        // recorded.
        if (topActivityWf != null && topActivityWf.get() == activity) {
            topActivityWf.clear();
        }
    }
}
