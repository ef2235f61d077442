/*
 * Gives typed, non-null references to the views of the base_activity_web_container layout: a
 * ConstraintLayout root holding a BaseTitleBar, an ImageView, a StatusBarView and a WebView.
 * inflate creates the layout and passes it to bind. bind finds each required child by id and
 * throws, naming the first missing id, if any is absent. The root is also exposed as the
 * constraintLayout field.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.belrovex.bview.BaseTitleBar;
import com.belrovex.bview.StatusBarView;

public final class BaseActivityWebContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseTitleBar commonTitleBar;

  /**
   * bind sets this to the root view itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView ivKefu;

  @NonNull
  public final StatusBarView statusBar;

  @NonNull
  public final WebView webView;

  private BaseActivityWebContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseTitleBar commonTitleBar, @NonNull ConstraintLayout constraintLayout,
      @NonNull ImageView ivKefu, @NonNull StatusBarView statusBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.commonTitleBar = commonTitleBar;
    this.constraintLayout = constraintLayout;
    this.ivKefu = ivKefu;
    this.statusBar = statusBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseActivityWebContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseActivityWebContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the root gets the parent's layout params without being added twice.
    // It is added by hand afterward, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.base_activity_web_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseActivityWebContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first records its id, so a break reports the first missing view. Example: if
    // status_bar is absent after common_title_bar and iv_kefu were found, the exception names
    // R.id.status_bar.
    missingId: {
      id = R.id.common_title_bar;
      BaseTitleBar commonTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (commonTitleBar == null) {
        break missingId;
      }

      // This is the root itself, so no lookup is done. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.iv_kefu;
      ImageView ivKefu = ViewBindings.findChildViewById(rootView, id);
      if (ivKefu == null) {
        break missingId;
      }

      id = R.id.status_bar;
      StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root fills both the private root and the public constraintLayout field.
      return new BaseActivityWebContainerBinding((ConstraintLayout) rootView, commonTitleBar,
          constraintLayout, ivKefu, statusBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
