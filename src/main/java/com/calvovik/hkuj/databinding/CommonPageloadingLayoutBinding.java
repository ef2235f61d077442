/*
 * Wraps the page loading layout, whose root is a LargeLoading, and exposes its one ImageView
 * child. Both inflate overloads end in bind, which finds loading_view under the root and throws if
 * it is absent, so a returned binding never holds a null view.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.belrovex.bview.LargeLoading;

public final class CommonPageloadingLayoutBinding implements ViewBinding {
  @NonNull
  private final LargeLoading rootView;

  @NonNull
  public final ImageView loadingView;

  private CommonPageloadingLayoutBinding(@NonNull LargeLoading rootView,
      @NonNull ImageView loadingView) {
    this.rootView = rootView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public LargeLoading getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonPageloadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonPageloadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a given parent only shapes the root's layout params, and
    // adding is done below.
    View root = inflater.inflate(R.layout.common_pageloading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonPageloadingLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.loading_view;
      // Searches the root's descendants, not the root itself; the result is cast to ImageView, so
      // a view of another type under this id throws ClassCastException.
      ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The cast needs rootView to be a LargeLoading.
      return new CommonPageloadingLayoutBinding((LargeLoading) rootView, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
