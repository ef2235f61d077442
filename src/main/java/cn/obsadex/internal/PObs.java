/*
 * Tracks whether the whole app process is in the foreground and passes each change on to
 * registered listeners. initLifecycle registers one observer with ProcessLifecycleOwner. Its
 * ON_START callback sets the shared front flag to true, and its ON_STOP callback sets it to false.
 * Each callback then notifies every listener in the list. Until initLifecycle runs, no events
 * arrive and isFrontMainProcess returns false.
 */
package cn.obsadex.internal;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public class PObs {
    private static volatile PObs sInstance;

    public static PObs getInstance() {
        if (sInstance == null) {
            synchronized (PObs.class) {
                if (sInstance == null) {
                    sInstance = new PObs();
                }
            }
        }
        return sInstance;
    }

    private final List<IBackFrontSwitchObserver> observers;
    /**
     * Static and read by isFrontMainProcess; false until the first ON_START after initLifecycle.
     */
    private static boolean sIsFront = false;
    private static boolean isInit = false;

    public static void initLifecycle(){
        // Later calls do nothing, so the lifecycle observer is added only once and listeners are
        // not notified twice per event.
        if(!isInit){
            isInit = true;
            getInstance().initInMainProcess();
        }
    }

    private PObs() {
        observers = new ArrayList<>();
    }

    private void initInMainProcess() {
        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(new LifecycleObserver() {
                    /**
                     * App 退到后台
                     */
                    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                    public void onAppBackground() {
                        // Set before notifying, so a listener that calls isFrontMainProcess sees
                        // the new state.
                        sIsFront = false;
                        PObs.this.onBackFrontSwitch(false);
                    }

                    /**
                     * App 回到前台
                     */
                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    public void onAppForeground() {
                        sIsFront = true;
                        PObs.this.onBackFrontSwitch(true);
                    }
                });
    }

    public void addObserver(IBackFrontSwitchObserver observer) {
        // No duplicate check: a listener added twice is notified twice per change.
        observers.add(observer);
    }

    public void removeObserver(IBackFrontSwitchObserver observer) {
        observers.remove(observer);
    }

    private void onBackFrontSwitch(boolean isFront) {
        notify(isFront);
    }

    private void notify(boolean isFront) {
        // Listeners are called in the order they were added, on whatever thread delivers the
        // lifecycle event.
        for (IBackFrontSwitchObserver observer : observers) {
            observer.onBackFrontSwitch(isFront);
        }
    }

    public static boolean isFrontMainProcess() {
        return sIsFront;
    }

    public interface IBackFrontSwitchObserver {
        void onBackFrontSwitch(boolean isFront);
    }
}
