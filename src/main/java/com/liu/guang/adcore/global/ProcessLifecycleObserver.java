/*
 * Tracks whether the app process is in the foreground and tells registered observers when that
 * changes. initLifecycle creates the singleton once and hooks it into the androidx
 * ProcessLifecycleOwner lifecycle. Its ON_START and ON_STOP events set the static front flag and
 * then notify observers in registration order. isFrontMainProcess reads that flag, which stays
 * false until initLifecycle has run and a start event has arrived.
 */
package com.liu.guang.adcore.global;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.liu.guang.adcore.core.listeners.IBackFrontSwitchObservable;
import com.liu.guang.adcore.core.listeners.IBackFrontSwitchObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * app后前台的监听类
 */
public class ProcessLifecycleObserver implements IBackFrontSwitchObservable {
    private static volatile ProcessLifecycleObserver sInstance;

    private final List<IBackFrontSwitchObserver> observers = new ArrayList<>();
    private static boolean sIsFront;
    private static boolean isInit;

    public static void initLifecycle() {
        // Later calls return early, so repeated calls do not add a second lifecycle observer.
        if (isInit) return;
        isInit = true;
        // The cast holds because getInstance only ever creates a ProcessLifecycleObserver.
        ProcessLifecycleObserver lifecycleObserver = (ProcessLifecycleObserver) getInstance();
        lifecycleObserver.initInMainProcess();
    }

    public static IBackFrontSwitchObservable getInstance() {
        // Double-checked locking: the volatile sInstance lets the unlocked first check see a fully
        // built instance, and the second check under the lock stops two threads from each creating
        // one.
        if (sInstance == null) {
            synchronized (ProcessLifecycleObserver.class) {
                if (sInstance == null) {
                    sInstance = new ProcessLifecycleObserver();
                }
            }
        }
        return sInstance;
    }

    private ProcessLifecycleObserver() {
    }

    private void initInMainProcess() {
        // LifecycleRegistry requires addObserver on the main thread, so initLifecycle must be
        // called there. A newly added observer is brought up to the current state, so if the app
        // is already started, onAppForeground fires straight away.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onAppBackground() {
                // The flag is set before observers are notified, so an observer calling
                // isFrontMainProcess sees the new state.
                sIsFront = false;
                ProcessLifecycleObserver.this.onBackFrontSwitch(false);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onAppForeground() {
                sIsFront = true;
                ProcessLifecycleObserver.this.onBackFrontSwitch(true);
            }
        });
    }

    @Override
    public void addObserver(IBackFrontSwitchObserver observer) {
        // Duplicates are not checked: adding the same observer twice makes it notified twice, and
        // one removeObserver call removes only one of those entries.
        this.observers.add(observer);
    }

    @Override
    public void removeObserver(IBackFrontSwitchObserver observer) {
        this.observers.remove(observer);
    }

    private void onBackFrontSwitch(boolean hasFront) {
        notify(hasFront);
    }

    private void notify(boolean hasFront) {
        // The list is iterated directly, so observers must not add or remove observers from inside
        // onBackFrontSwitch.
        for (IBackFrontSwitchObserver observer : observers) {
            observer.onBackFrontSwitch(hasFront);
        }
    }


    /**
     * 当前进程是否处于前台
     */
    public static boolean isFrontMainProcess() {
        return sIsFront;
    }

}
