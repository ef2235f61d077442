/*
 * Base class that ties a shown ad to the lifecycle of its Activity. preDoShow registers a single,
 * lazily created observer through AdLifecycleFactory after dropping any earlier registration. Each
 * lifecycle event is logged and forwarded to an overridable empty hook such as onResume or
 * onDestroy. postDoShow lets the ad types listed in the given array register their container with
 * AdViewRemoveHandle, so that the observer is removed when the view goes away.
 */
package com.liu.guang.adcore.ad.loader;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleObserver;

import com.liu.guang.adcore.ad.controller.AdViewRemoveHandle;
import com.liu.guang.adcore.ad.lifecycle.AdLifecycleFactory;
import com.liu.guang.adcore.ad.lifecycle.AutoUnregisterLifeObserver;
import com.liu.guang.adcore.global.AdSourceType;
import com.liu.guang.base.utils.log.LogUtils;

public abstract class LifeCycleLoader {

  protected LifecycleObserver lifecycleObserver;
  protected AdLifecycleFactory.IObservable observable;

  private String tag = "LifeCycleLoader";

  /**
   * Scans the array for a type whose getType equals realStyle. On the first match it registers the
   * container, if non-null, with removeObserver as the callback and stops; no match or an empty
   * array does nothing.
   */
  protected void checkAndRemoveInSpecialType(ViewGroup adContainer, int realStyle,
      AdSourceType[] array) {
    for (AdSourceType adSourceType : array) {
      if (adSourceType.getType() == realStyle) {
        if (adContainer != null) {
          AdViewRemoveHandle.regAdView(adContainer, null, this::removeObserver);
        }
        return;
      }
    }
  }

  protected void preDoShow(Activity activity) {
    reInitObservable(activity);
  }

  protected void postDoShow(ViewGroup adContainer, int realStyle, AdSourceType[] array) {
    checkAndRemoveInSpecialType(adContainer, realStyle, array);
  }

  protected void reInitObservable(Activity activity) {
    // Removing first keeps at most one registration even when the ad is shown again. A null or
    // destroyed Activity leaves the ad with no observer.
    removeObserver();
    if (activity == null || activity.isDestroyed()) {
      return;
    }
    observable = AdLifecycleFactory.addObserver(activity, getLifecycleObserver());
  }

  protected void removeObserver() {
    if (observable != null) {
      LogUtils.logi(tag, "【AD 移除生命周期监听回调】", 2);
      observable.removeObserver(getLifecycleObserver());
    }
  }

  /**
   * Created once and reused, so the instance removed later is the same one that was added.
   */
  protected LifecycleObserver getLifecycleObserver() {
    if (lifecycleObserver == null) {
      lifecycleObserver = new AutoUnregisterLifeObserver() {
        @Override
        public void onDestroy() {
          handlerOnDestroy();
        }

        @Override
        public void onResume() {
          handlerOnResume();
        }

        @Override
        public void onPause() {
          handlerOnPause();
        }

        @Override
        public void onCreate() {
          handlerOnCreate();
        }

        @Override
        public void onStart() {
          handlerOnStart();
        }

        @Override
        public void onStop() {
          handlerOnStop();
        }
      };
    }

    return lifecycleObserver;
  }

  private String tag() {
    // Instances that are AdLoaders log under their own ad tag; any other subclass uses the fixed
    // tag.
    if (this instanceof AdLoader) {
      return ((AdLoader) this).AD_LOG_TAG;
    }
    return tag;
  }

  private void handlerOnCreate() {
    LogUtils.logi(tag(), this + "【AD onCreate】", 2);
    onCreate();
  }

  private void handlerOnStart() {
    LogUtils.logi(tag(), this + "【AD onStart】", 2);
    onStart();
  }

  private void handlerOnResume() {
    LogUtils.logi(tag(), this + "【AD onResume】", 2);
    onResume();
  }

  private void handlerOnPause() {
    LogUtils.logi(tag(), this + "【AD onPause】", 2);
    onPause();
  }

  private void handlerOnStop() {
    LogUtils.logi(tag(), this + "【AD onStop】", 2);
    onStop();
  }

  private void handlerOnDestroy() {
    LogUtils.logi(tag(), this + "【AD onDestroy】", 2);
    onDestroy();
  }

  protected void onCreate() {

  }

  protected void onStart() {

  }

  protected void onResume() {

  }

  protected void onPause() {

  }

  protected void onStop() {

  }

  protected void onDestroy() {

  }
}
