/*
 * Gives typed, non-null references to the views of the b_common_title_bar_weather layout. The root
 * LinearLayout holds a status-bar view, an indicator view, back and right icons, a LinearLayout
 * for right-side content, a RelativeLayout background and a title. inflate creates the layout and
 * passes it to bind. bind finds each required child in a fixed order and throws on the first id it
 * cannot find. The root is reachable both through getRoot and through the rootTitleBar field.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;

public final class BCommonTitleBarWeatherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View fakeStatusBar;

  @NonNull
  public final View indicator;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final LinearLayout llRightContent;

  @NonNull
  public final RelativeLayout rlBg;

  /**
   * bind fills this with the root view itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootTitleBar;

  @NonNull
  public final TextView title;

  private BCommonTitleBarWeatherBinding(@NonNull LinearLayout rootView,
      @NonNull View fakeStatusBar, @NonNull View indicator, @NonNull ImageView ivBack,
      @NonNull ImageView ivRight, @NonNull LinearLayout llRightContent,
      @NonNull RelativeLayout rlBg, @NonNull LinearLayout rootTitleBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.fakeStatusBar = fakeStatusBar;
    this.indicator = indicator;
    this.ivBack = ivBack;
    this.ivRight = ivRight;
    this.llRightContent = llRightContent;
    this.rlBg = rlBg;
    this.rootTitleBar = rootTitleBar;
    this.title = title;
  }

  /**
   * Returns the root LinearLayout. It is the same instance as rootTitleBar, so styling either one
   * affects both.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BCommonTitleBarWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BCommonTitleBarWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so that layout params come from it, then the root is
    // added manually. The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.b_common_title_bar_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BCommonTitleBarWeatherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each search and stays at the failing id when a break occurs. Example: if
    // iv_right is missing, the lookups of fake_status_bar, indicator and iv_back have already
    // succeeded, and the exception names R.id.iv_right.
    missingId: {
      id = R.id.fake_status_bar;
      View fakeStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (fakeStatusBar == null) {
        break missingId;
      }

      id = R.id.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.ll_right_content;
      LinearLayout llRightContent = ViewBindings.findChildViewById(rootView, id);
      if (llRightContent == null) {
        break missingId;
      }

      id = R.id.rl_bg;
      RelativeLayout rlBg = ViewBindings.findChildViewById(rootView, id);
      if (rlBg == null) {
        break missingId;
      }

      // The root is used directly rather than searched for. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      LinearLayout rootTitleBar = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root appears twice in this call, as the holder's root and as rootTitleBar.
      return new BCommonTitleBarWeatherBinding((LinearLayout) rootView, fakeStatusBar, indicator,
          ivBack, ivRight, llRightContent, rlBg, rootTitleBar, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
