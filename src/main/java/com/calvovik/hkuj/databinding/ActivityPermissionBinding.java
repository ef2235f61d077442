/*
 * Gives typed, non-null references to the views of the activity_permission layout: a
 * ConstraintLayout root, a StatusBarView, a FrameLayout, a BLLinearLayout and two TextViews for a
 * permission title and description. Callers use inflate, which creates the layout and hands it to
 * bind. bind finds each required child by id and throws if one is absent. The root is exposed
 * twice, once through getRoot and once as the public rootView field.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.noober.background.view.BLLinearLayout;
import com.belrovex.bview.StatusBarView;

public final class ActivityPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final StatusBarView fakeStatusBar;

  @NonNull
  public final FrameLayout flTips;

  @NonNull
  public final BLLinearLayout llBlack;

  /**
   * bind passes the root view itself here, so this refers to the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPermissionDescription;

  @NonNull
  public final TextView tvPermissionTitle;

  private ActivityPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull StatusBarView fakeStatusBar, @NonNull FrameLayout flTips,
      @NonNull BLLinearLayout llBlack, @NonNull ConstraintLayout rootView2,
      @NonNull TextView tvPermissionDescription, @NonNull TextView tvPermissionTitle) {
    this.rootView_ = rootView;
    this.fakeStatusBar = fakeStatusBar;
    this.flTips = flTips;
    this.llBlack = llBlack;
    this.rootView = rootView2;
    this.tvPermissionDescription = tvPermissionDescription;
    this.tvPermissionTitle = tvPermissionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so that layout params are resolved against it, then
    // the root is added by hand. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so a break leaves id at the first missing view.
    // Example: if ll_black is absent, the exception message carries the resource name of
    // R.id.ll_black.
    missingId: {
      id = R.id.fake_status_bar;
      StatusBarView fakeStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (fakeStatusBar == null) {
        break missingId;
      }

      id = R.id.fl_tips;
      FrameLayout flTips = ViewBindings.findChildViewById(rootView, id);
      if (flTips == null) {
        break missingId;
      }

      id = R.id.ll_black;
      BLLinearLayout llBlack = ViewBindings.findChildViewById(rootView, id);
      if (llBlack == null) {
        break missingId;
      }

      // No lookup is needed because this view is the root itself. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = R.id.tv_permission_description;
      TextView tvPermissionDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionDescription == null) {
        break missingId;
      }

      id = R.id.tv_permission_title;
      TextView tvPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTitle == null) {
        break missingId;
      }

      // The same root object fills both the private root and rootView2.
      return new ActivityPermissionBinding((ConstraintLayout) rootView, fakeStatusBar, flTips,
          llBlack, rootView2, tvPermissionDescription, tvPermissionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
