/*
 * Attaches lifecycle observers to an Activity through one of two adapters, chosen in addObserver.
 * A FragmentActivity uses its own androidx Lifecycle; any other Activity uses the Lifecycle of a
 * headless framework fragment kept under a fixed tag. addObserver returns the adapter it used, and
 * the caller must keep that handle and pass it to removeObserver later. A null handle makes
 * removal a no-op.
 */
package com.liu.guang.adcore.ad.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class AdLifecycleFactory {

    /**
     * The instanceof check picks the adapter, and the observer is registered before the handle is
     * returned, so the caller never holds an adapter without the observer on it.
     */
    public static IObservable addObserver(Activity activity, LifecycleObserver observer) {
        IObservable observable;
        if (activity instanceof FragmentActivity) {
            FragmentActivity compatActivity = (FragmentActivity) activity;
            observable = new AppCompatObservable(compatActivity);
        } else {
            observable = new AppObservable(activity);
        }
        observable.addObserver(observer);
        return observable;
    }

    public static void removeObserver(IObservable observable, LifecycleObserver observer) {
        if (observable != null) {
            observable.removeObserver(observer);
        }
    }

    public interface IObservable {
        void addObserver(LifecycleObserver observer);
        void removeObserver(LifecycleObserver observer);
    }

    private static final class AppCompatObservable implements IObservable {

        private final FragmentActivity appCompatActivity;

        public AppCompatObservable(FragmentActivity appCompatActivity) {
            this.appCompatActivity = appCompatActivity;
        }

        @Override
        public void addObserver(LifecycleObserver observer) {
            appCompatActivity.getLifecycle().addObserver(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            appCompatActivity.getLifecycle().removeObserver(observer);
        }
    }

    private static final class AppObservable implements IObservable {

        private static final String TAG_FRAGMENT = "lgsdk_life_fragment";
        private final Activity activity;

        public AppObservable(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void addObserver(LifecycleObserver observer) {
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            android.app.Fragment fragment = activity.getFragmentManager().findFragmentByTag(TAG_FRAGMENT);
            // The tagged fragment is shared by all observers of this activity: only the first call
            // adds it. executePendingTransactions runs the add immediately, so the next
            // addObserver or removeObserver finds it by tag rather than adding a second fragment
            // or skipping removal.
            if (fragment == null) {
                fragment = new LifecycleFragment();
                ft.add(fragment, TAG_FRAGMENT);
                ft.commitAllowingStateLoss();
                activity.getFragmentManager().executePendingTransactions();
            }
            Lifecycle lifecycle = ((LifecycleOwner) fragment).getLifecycle();
            // Only this fragment path gives an AutoUnregisterLifeObserver the Lifecycle it is
            // about to be added to; the FragmentActivity path registers such an observer without
            // this step.
            if (observer instanceof AutoUnregisterLifeObserver) {
                ((AutoUnregisterLifeObserver) observer).setLifecycle(lifecycle);
            }
            lifecycle.addObserver(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            android.app.Fragment fragment = activity.getFragmentManager().findFragmentByTag(TAG_FRAGMENT);
            // If addObserver was never called for this activity, no tagged fragment exists and
            // there is nothing to remove.
            if (fragment != null) {
                Lifecycle lifecycle = ((LifecycleOwner) fragment).getLifecycle();
                lifecycle.removeObserver(observer);
            }
        }
    }


}
