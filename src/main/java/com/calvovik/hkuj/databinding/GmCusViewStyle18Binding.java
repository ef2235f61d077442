/*
 * Gives typed, non-null handles to the views of the gm_cus_view_style_18 layout: a RelativeLayout
 * root with a close image, a ResizeFrameLayout image area, a tag image and two text views. The
 * inflate overloads create the tree and defer to bind, which must find all five children before
 * the holder is built.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.belrovex.bview.ResizeFrameLayout;

public final class GmCusViewStyle18Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ResizeFrameLayout flAdImg;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final TextView tvAdIconName;

  @NonNull
  public final TextView tvAdTitle;

  private GmCusViewStyle18Binding(@NonNull RelativeLayout rootView, @NonNull ImageView closeBtn,
      @NonNull ResizeFrameLayout flAdImg, @NonNull ImageView ivTag,
      @NonNull TextView tvAdIconName, @NonNull TextView tvAdTitle) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.flAdImg = flAdImg;
    this.ivTag = ivTag;
    this.tvAdIconName = tvAdIconName;
    this.tvAdTitle = tvAdTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle18Binding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for a detached root with no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle18Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root rather than the
    // parent. addView then attaches it only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.gm_cus_view_style_18, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle18Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run close_btn, fl_ad_img, iv_tag, tv_ad_icon_name, tv_ad_title. If several are
    // absent, only the first in this order is reported.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.fl_ad_img;
      ResizeFrameLayout flAdImg = ViewBindings.findChildViewById(rootView, id);
      if (flAdImg == null) {
        break missingId;
      }

      id = R.id.iv_tag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.tv_ad_icon_name;
      TextView tvAdIconName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdIconName == null) {
        break missingId;
      }

      id = R.id.tv_ad_title;
      TextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      return new GmCusViewStyle18Binding((RelativeLayout) rootView, closeBtn, flAdImg, ivTag,
          tvAdIconName, tvAdTitle);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
