/*
 * Gives typed, non-null handles to the views of the gm_cus_view_style_19 layout: a
 * ConstraintLayout root with a FrameLayout image area, two image views and a title text view.
 * Inflating and binding are separate steps, so a root created elsewhere can also be wrapped
 * through bind, which checks all four children before building the holder.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;

public final class GmCusViewStyle19Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flAdImg;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final TextView tvAdTitle;

  private GmCusViewStyle19Binding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flAdImg, @NonNull ImageView ivRight, @NonNull ImageView ivTag,
      @NonNull TextView tvAdTitle) {
    this.rootView = rootView;
    this.flAdImg = flAdImg;
    this.ivRight = ivRight;
    this.ivTag = ivTag;
    this.tvAdTitle = tvAdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle19Binding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle19Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here. When attachToParent is true, the root is added to
    // the parent afterwards, so a null parent with true throws at addView.
    View root = inflater.inflate(R.layout.gm_cus_view_style_19, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle19Binding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup leaves this block early with id still set to that view's ID. For
    // example, a layout missing iv_right reports iv_right even if iv_tag is also absent.
    missingId: {
      id = R.id.fl_ad_img;
      FrameLayout flAdImg = ViewBindings.findChildViewById(rootView, id);
      if (flAdImg == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_tag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.tv_ad_title;
      TextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new GmCusViewStyle19Binding((ConstraintLayout) rootView, flAdImg, ivRight, ivTag,
          tvAdTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
