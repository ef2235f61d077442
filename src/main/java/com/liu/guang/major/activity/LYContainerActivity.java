/*
 * Hosts a full-screen, transparent activity that hands its FrameLayout to a caller once shown,
 * with everything keyed by a session id string. Every startActivity overload ends in the
 * six-argument version. That version parks the ready and close callbacks in static maps under the
 * session id and then launches the activity. onCreate registers the instance in a weak-reference
 * map under the same id, and the first onResume passes the container to the ready callback.
 * onDestroy fires the close callback and removes the session's entries only while the map still
 * points at this instance. Static helpers find instances by id to finish them or to lift the
 * back-key block; a timeout also lifts that block.
 */
package com.liu.guang.major.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.liu.guang.R;
import com.liu.guang.base.utils.log.LogUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LYContainerActivity extends Activity {

    /**
     * Read from the intent in onCreate. It falls back to "default_session" when absent, so all
     * launches with a null id share that one key.
     */
    private String currentSessionId;
    private boolean enableSemiTransparent = false;
    /**
     * Makes onDestroy run the close callback at most once for this instance.
     */
    private boolean hasTriggeredCloseCallback = false;
    /**
     * May become true later, through the timeout runnable or enableBackPress; onBackPressed reads
     * it on every press.
     */
    private boolean allowBackPress = false; // 是否允许返回键退出，默认不允许
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread. Each instance has
     * its own handler, so clearing it touches only this activity's timeout.
     */
    private Handler backPressHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds: 10000 ms means the back key unlocks 10 s after onCreate.
     */
    private final static long BACK_PRESS_TIMEOUT = 10000;

    // 按sessionId存储就绪回调和关闭回调
    private static final Map<String, ContainerReadyCallback> callbackMap = new ConcurrentHashMap<>();
    /**
     * Static, so entries outlive any single activity. They are removed only by the owning
     * instance's onDestroy or by a failed launch.
     */
    private static final Map<String, ActivityCloseCallback> closeCallbackMap = new ConcurrentHashMap<>();
    
    // 使用WeakReference存储Activity实例，避免内存泄漏
    private static final Map<String, WeakReference<LYContainerActivity>> activityMap = new ConcurrentHashMap<>();
    
    // 引用队列，用于清理无效的WeakReference
    private static final ReferenceQueue<LYContainerActivity> activityReferenceQueue = new ReferenceQueue<>();
    
    private FrameLayout adContainer = null;
    /**
     * Set once the ready callback has been attempted, so later resumes (for example returning from
     * the background) do not call it again.
     */
    private boolean hasCallReady = false;

    /**
     * 启动全屏透明Activity
     * @param context 上下文
     * @param sessionId 会话ID，用于区分不同的容器和activity
     * @param callback 容器就绪回调
     */
    public static void startActivity(Context context, String sessionId, ContainerReadyCallback callback) {
        // Delegates with no close callback and no semi-transparent background; the back key stays
        // blocked by the default further down the chain.
        startActivity(context, sessionId, callback, null, false);
    }

    /**
     * 启动全屏透明Activity，支持半透明背景
     * @param context 上下文
     * @param sessionId 会话ID，用于区分不同的容器和activity
     * @param callback 容器就绪回调
     * @param enableSemiTransparent 是否启用半透明背景
     */
    public static void startActivity(Context context, String sessionId, ContainerReadyCallback callback, boolean enableSemiTransparent) {
        startActivity(context, sessionId, callback, null, enableSemiTransparent);
    }

    /**
     * 启动全屏透明Activity
     * @param context 上下文
     * @param sessionId 会话ID，用于区分不同的容器和activity
     * @param callback 容器就绪回调
     * @param closeCallback Activity关闭回调
     * @param enableSemiTransparent 是否启用半透明背景（具有透视效果）
     */
    public static void startActivity(Context context, String sessionId, ContainerReadyCallback callback, ActivityCloseCallback closeCallback, boolean enableSemiTransparent) {
        // 默认不允许返回键退出，防止广告展示被意外中断
        startActivity(context, sessionId, callback, closeCallback, enableSemiTransparent, false);
    }

    /**
     * 启动全屏透明Activity（完整版本）
     * @param context 上下文
     * @param sessionId 会话ID，用于区分不同的容器和activity
     * @param callback 容器就绪回调
     * @param closeCallback Activity关闭回调
     * @param enableSemiTransparent 是否启用半透明背景（具有透视效果）
     * @param allowBackPress 是否允许返回键退出，默认false（禁止）
     */
    public static void startActivity(Context context, String sessionId, ContainerReadyCallback callback, ActivityCloseCallback closeCallback, boolean enableSemiTransparent, boolean allowBackPress) {
        // 存储回调
        if (sessionId != null && callback != null) {
            // A null session id skips storing, so the activity (which then uses "default_session")
            // finds no callback. A repeated id overwrites the earlier callback.
            callbackMap.put(sessionId, callback);
        }
        if (sessionId != null && closeCallback != null) {
            closeCallbackMap.put(sessionId, closeCallback);
        }
        
        // Callbacks are stored before launching because the activity looks them up by id in
        // onResume.
        Intent intent = new Intent(context, LYContainerActivity.class);
        intent.putExtra("session_id", sessionId);
        intent.putExtra("enable_semi_transparent", enableSemiTransparent);
        intent.putExtra("allow_back_press", allowBackPress);
        // Launching from a non-Activity context such as an Application or Service needs
        // FLAG_ACTIVITY_NEW_TASK, because there is no existing task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 启动Activity失败时，清理回调并通知
            LogUtils.loge("CSJContainerActivity", "启动Activity失败: " + e.getMessage());
            // Removes the entries stored just above, so a failed launch leaves nothing behind in
            // the static maps.
            if (sessionId != null) {
                callbackMap.remove(sessionId);
                closeCallbackMap.remove(sessionId);
            }
            if (callback != null) {
                // A null activity and null container tell the caller the launch failed, so
                // implementations must handle nulls.
                callback.onContainerReady(null, null);
            }
        }
    }

    /**
     * 启动半透明背景的全屏Activity（便捷方法）
     * @param context 上下文
     * @param sessionId 会话ID，用于区分不同的容器和activity
     * @param callback 容器就绪回调
     */
    public static void startActivityWithSemiTransparent(Context context, String sessionId, ContainerReadyCallback callback) {
        startActivity(context, sessionId, callback, null, true, false);
    }

    /**
     * 启动允许返回键退出的全屏Activity（便捷方法）
     * @param context 上下文
     * @param sessionId 会话ID，用于区分不同的容器和activity
     * @param callback 容器就绪回调
     * @param closeCallback Activity关闭回调
     */
    public static void startActivityWithBackPress(Context context, String sessionId, ContainerReadyCallback callback, ActivityCloseCallback closeCallback) {
        startActivity(context, sessionId, callback, closeCallback, false, true);
    }

    /**
     * 启动禁止返回键退出的全屏Activity（便捷方法）
     * @param context 上下文
     * @param sessionId 会话ID，用于区分不同的容器和activity
     * @param callback 容器就绪回调
     * @param closeCallback Activity关闭回调
     */
    public static void startActivityWithoutBackPress(Context context, String sessionId, ContainerReadyCallback callback, ActivityCloseCallback closeCallback) {
        startActivity(context, sessionId, callback, closeCallback, false, false);
    }

    /**
     * 根据sessionId关闭特定的LYContainerActivity
     * @param sessionId 要关闭的activity的sessionId
     */
    public static void closeActivityBySessionId(String sessionId) {
        // sessionId must be non-null, since ConcurrentHashMap rejects null keys. finish() only
        // requests teardown; the entry is removed later by that instance's onDestroy. Entries
        // whose referent is gone or already finishing are dropped here directly.
        WeakReference<LYContainerActivity> activityRef = activityMap.get(sessionId);
        if (activityRef != null) {
            LYContainerActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            } else {
                // Activity已被回收或正在结束，从Map中移除
                activityMap.remove(sessionId);
            }
        }
    }

    /**
     * 关闭所有LYContainerActivity
     */
    public static void closeAllActivities() {
        // 遍历所有存储的Activity并关闭
        for (Map.Entry<String, WeakReference<LYContainerActivity>> entry : activityMap.entrySet()) {
            // The ConcurrentHashMap iterator is weakly consistent, so entries removed concurrently
            // do not make this loop throw. Entries for finished activities are cleared in their
            // onDestroy, and the cleanup below drops references already collected.
            WeakReference<LYContainerActivity> activityRef = entry.getValue();
            if (activityRef != null) {
                LYContainerActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        // 清理无效的WeakReference
        cleanupInvalidReferences();
    }

    /**
     * 获取指定sessionId对应activity的状态描述
     * @param sessionId 要检查的sessionId
     * @return 状态描述文本
     */
    public static String getActivityStatus(String sessionId) {
        // Reports one of three cases: no entry, referent already collected, or a live instance
        // together with its finishing flag.
        WeakReference<LYContainerActivity> activityRef = activityMap.get(sessionId);
        if (activityRef == null) {
            return "sessionId " + sessionId + " 对应的Activity不存在";
        }
        
        LYContainerActivity activity = activityRef.get();
        if (activity == null) {
            return "sessionId " + sessionId + " 对应的Activity已被GC回收";
        }
        
        return "sessionId " + sessionId + " 的Activity: " + 
               ", 是否正在结束: " + activity.isFinishing();
    }
    
    /**
     * 获取当前存储的Activity数量
     * @return 当前存储的Activity数量
     */
    public static int getActivityMapSize() {
        // Counts raw entries, including references whose activity has been collected;
        // getValidActivityCount counts only live ones.
        return activityMap.size();
    }
    
    /**
     * 清理无效的WeakReference
     */
    private static void cleanupInvalidReferences() {
        // 通过ReferenceQueue清理已被GC回收的WeakReference
        WeakReference<? extends LYContainerActivity> ref;
        // First pass: each reference the GC has enqueued is matched by identity against the map
        // values, and that entry is removed. This is a linear scan per polled reference.
        while ((ref = (WeakReference<? extends LYContainerActivity>) activityReferenceQueue.poll()) != null) {
            // 从Map中移除对应的条目
            for (Map.Entry<String, WeakReference<LYContainerActivity>> entry : activityMap.entrySet()) {
                if (entry.getValue() == ref) {
                    activityMap.remove(entry.getKey());
                    break;
                }
            }
        }
        
        // 额外清理：检查Map中的WeakReference是否已被回收
        for (Map.Entry<String, WeakReference<LYContainerActivity>> entry : activityMap.entrySet()) {
            // Second pass catches references that are already cleared but not yet enqueued.
            // Removing while iterating is allowed on a ConcurrentHashMap.
            LYContainerActivity activity = entry.getValue().get();
            if (activity == null) {
                activityMap.remove(entry.getKey());
            }
        }
    }
    
    /**
     * 获取当前有效的Activity数量（通过弱引用检查）
     * @return 当前有效的Activity数量
     */
    public static int getValidActivityCount() {
        int count = 0;
        for (WeakReference<LYContainerActivity> ref : activityMap.values()) {
            if (ref.get() != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The immersive setup sets a transparent window background, and the
        // semi-transparent setup must run after it to replace that background. Both run before
        // setContentView. The timeout starts only while back is blocked.
        super.onCreate(savedInstanceState);

        // 设置沉浸式全屏
        setupImmersiveFullscreen();

        // 获取是否启用半透明背景
        enableSemiTransparent = getIntent().getBooleanExtra("enable_semi_transparent", false);

        // 获取是否允许返回键退出
        allowBackPress = getIntent().getBooleanExtra("allow_back_press", false);

        // 如果启用半透明背景，设置透明效果
        if (enableSemiTransparent) {
            setupSemiTransparentBackground();
        }

        // 禁止返回键退出时，启动超时放开机制
        if(!allowBackPress)
            startBackPressTimeout();

        // Must come before initContainer, whose findViewById needs this layout; without it
        // adContainer is null and the ready callback never fires.
        setContentView(R.layout.lg_activity_csjcontainer);
        
        // 获取sessionId
        currentSessionId = getIntent().getStringExtra("session_id");
        // Registering under the id overwrites any earlier instance with the same id, which is what
        // the ownership check in onDestroy relies on.
        if (currentSessionId == null) {
            // 如果没有提供sessionId，使用默认的
            currentSessionId = "default_session";
        }

        // 将this存储到WeakReference map中，避免内存泄漏
        activityMap.put(currentSessionId, new WeakReference<>(this, activityReferenceQueue));
        
        // 重置回调标志，确保每个新Activity都能正确回调
        hasCallReady = false;
        
        // Initialize container
        initContainer();
    }

    /**
     * 设置沉浸式全屏
     */
    private void setupImmersiveFullscreen() {
        // 设置全屏FLAG
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        
        // 设置系统UI可见性，隐藏状态栏和导航栏
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        
        // 设置透明背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 设置半透明背景效果
     */
    private void setupSemiTransparentBackground() {
        // 设置窗口背景为半透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        
        // 设置窗口透明度，让下面的内容可以透出
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Window alpha also fades the content, on top of the translucent background drawable.
        layoutParams.alpha = 0.8f; // 设置透明度，0.0-1.0
        // The attributes object is only a copy of the state until it is passed back through
        // setAttributes.
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // 重新激活沉浸式全屏
        setupImmersiveFullscreen();
        // Re-applied on every resume, since the system can bring the bars back while the activity
        // is away. The semi-transparent background must follow again because the immersive setup
        // resets the background to transparent.
        if (enableSemiTransparent) {
            setupSemiTransparentBackground();
        }

        // 如果回调还没有被调用，现在调用
        if (!hasCallReady) {
            // The flag is set before the call, so even if the callback throws, later resumes will
            // not invoke it a second time.
            hasCallReady = true;
            callContainerReady();
        }
    }

    /**
     * 处理返回键事件
     */
    @Override
    public void onBackPressed() {
        // While blocked, the press is swallowed and only logged; the activity stays open.
        if (allowBackPress) {
            // allowBackPress 为 true 时，允许正常退出
            super.onBackPressed();
        } else {
            // allowBackPress 为 false 时，禁止退出
            LogUtils.logi("CSJContainerActivity", "用户尝试按返回键退出广告，已屏蔽");
        }
    }
    
    /**
     * 启动10秒超时机制，超时后允许返回键退出
     */
    private void startBackPressTimeout() {
        backPressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the change when the activity is already closing; onDestroy also removes
                // this runnable if it is still pending.
                if (!isFinishing()) {
                    allowBackPress = true;
                    LogUtils.logi("CSJContainerActivity", "10秒超时，已放开返回键限制，允许用户退出");
                }
            }
        }, BACK_PRESS_TIMEOUT);
    }
    
    /**
     * 取消返回键超时机制
     */
    private void cancelBackPressTimeout() {
        // A null token removes every pending runnable and message on this handler, which here is
        // only the back-press timeout.
        backPressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 启用返回键退出功能
     * 调用此方法后，用户可以通过返回键退出广告
     */
    public void enableBackPress() {
        allowBackPress = true;
        // The pending timeout would only set the same flag, so it is removed.
        cancelBackPressTimeout(); // 取消超时，因为已经手动启用
        LogUtils.logi("CSJContainerActivity", "手动放开返回键限制");
    }

    /**
     * 检查是否允许返回键退出
     * @return true表示允许返回键退出，false表示禁止
     */
    public boolean isBackPressAllowed() {
        return allowBackPress;
    }

    /**
     * 为指定sessionId的activity启用返回键功能
     * @param sessionId 会话ID
     */
    public static void enableBackPressForSession(String sessionId) {
        // Entry point for code that holds only the session id. It does nothing when there is no
        // live, non-finishing instance.
        WeakReference<LYContainerActivity> activityRef = activityMap.get(sessionId);
        if (activityRef != null) {
            LYContainerActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.enableBackPress();
            }
        }
    }

    private void initContainer() {
        // Stays null if the layout lacks this id, in which case callContainerReady silently skips
        // the callback.
        adContainer = findViewById(R.id.ad_container);
    }

    /**
     * Call container ready callback
     */
    private void callContainerReady() {
        // The callback stays in the map after this call and is removed only in onDestroy, together
        // with the close callback.
        if (adContainer != null && currentSessionId != null) {
            // 根据sessionId获取对应的回调
            ContainerReadyCallback callback = callbackMap.get(currentSessionId);
            if (callback != null) {
                callback.onContainerReady(this, adContainer);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 取消返回键超时机制
        cancelBackPressTimeout();
        
        // 触发activity关闭回调
        WeakReference<LYContainerActivity> ownRef = currentSessionId != null ? activityMap.get(currentSessionId) : null;
        // ownsSession is false when a newer activity with the same id has replaced the entry.
        // Example: session "s" launches A, then B. When A is destroyed the map points at B, so A
        // neither fires the close callback nor removes B's callbacks.
        boolean ownsSession = ownRef == null || ownRef.get() == this;
        if (currentSessionId != null && ownsSession && !hasTriggeredCloseCallback) {
            ActivityCloseCallback closeCallback = closeCallbackMap.get(currentSessionId);
            if (closeCallback != null) {
                hasTriggeredCloseCallback = true;
                closeCallback.onActivityClose(currentSessionId);
            }
        }
        
        // 清理当前session的回调和activity引用
        if (currentSessionId != null && ownsSession) {
            // Drops this session's ready callback, close callback and weak reference, so a later
            // launch with the same id starts clean.
            callbackMap.remove(currentSessionId);
            closeCallbackMap.remove(currentSessionId);
            activityMap.remove(currentSessionId);
        }
        
        // 清理无效的WeakReference
        cleanupInvalidReferences();
    }

    /**
     * Container ready callback interface
     */
    public interface ContainerReadyCallback {
        /**
         * Both arguments are null when the launch itself failed.
         */
        void onContainerReady(Activity activity, FrameLayout adContainer);
    }

    /**
     * Activity close callback interface
     */
    public interface ActivityCloseCallback {
        /**
         * Receives the session id of the destroyed activity, and is called at most once per
         * instance.
         */
        void onActivityClose(String sessionId);
    }
    
}
