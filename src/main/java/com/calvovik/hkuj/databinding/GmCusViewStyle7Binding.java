/*
 * Binds the gm_cus_view_style_7 layout, whose root is a RelativeLayout, to eight typed child
 * fields. The inflate overloads produce the view tree and delegate to bind. bind must find every
 * child before it calls the private constructor. The first missing id ends the search and becomes
 * the exception message. The fields match those of the style 5 binding except that
 * flAdImgContainer is absent, so code filling one binding's views cannot assume that container
 * here.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.belrovex.bview.CornerImageView;
import com.belrovex.bview.ResizeFrameLayout;

public final class GmCusViewStyle7Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ResizeFrameLayout flAdImg;

  @NonNull
  public final FrameLayout flShakeGroup;

  @NonNull
  public final CornerImageView ivAdIcon;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final TextView tvAdBtn;

  @NonNull
  public final TextView tvAdIconName;

  @NonNull
  public final TextView tvAdTitle;

  private GmCusViewStyle7Binding(@NonNull RelativeLayout rootView, @NonNull ImageView closeBtn,
      @NonNull ResizeFrameLayout flAdImg, @NonNull FrameLayout flShakeGroup,
      @NonNull CornerImageView ivAdIcon, @NonNull ImageView ivTag, @NonNull TextView tvAdBtn,
      @NonNull TextView tvAdIconName, @NonNull TextView tvAdTitle) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.flAdImg = flAdImg;
    this.flShakeGroup = flShakeGroup;
    this.ivAdIcon = ivAdIcon;
    this.ivTag = ivTag;
    this.tvAdBtn = tvAdBtn;
    this.tvAdIconName = tvAdIconName;
    this.tvAdTitle = tvAdTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle7Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not converted to layout params, so a
    // container that later adds it applies its default params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, so the returned view is the layout root and not the
    // parent. Any requested attaching is done by addView next, which needs a non-null parent.
    View root = inflater.inflate(R.layout.gm_cus_view_style_7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle7Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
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

      id = R.id.fl_shake_group;
      FrameLayout flShakeGroup = ViewBindings.findChildViewById(rootView, id);
      if (flShakeGroup == null) {
        break missingId;
      }

      id = R.id.iv_ad_icon;
      CornerImageView ivAdIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAdIcon == null) {
        break missingId;
      }

      id = R.id.iv_tag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.tv_ad_btn;
      TextView tvAdBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvAdBtn == null) {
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

      // The root is cast only after all children are found, so a root of the wrong type surfaces
      // as ClassCastException rather than as the missing-view message.
      return new GmCusViewStyle7Binding((RelativeLayout) rootView, closeBtn, flAdImg, flShakeGroup,
          ivAdIcon, ivTag, tvAdBtn, tvAdIconName, tvAdTitle);
    }
    // Example: with tv_ad_btn absent, six lookups succeed and id stays at R.id.tv_ad_btn.
    // getResourceName turns it into package:id/tv_ad_btn for the message, and tv_ad_icon_name and
    // tv_ad_title are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
