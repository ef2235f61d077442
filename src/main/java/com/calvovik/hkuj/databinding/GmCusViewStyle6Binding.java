/*
 * Binds the gm_cus_view_style_6 layout, whose root is a RelativeLayout, to eight typed child
 * fields. inflate builds the tree and hands the root to bind. bind fetches the children in
 * alphabetical order of their id names. It either builds the binding through the private
 * constructor or throws on the first missing id. The fields are public and final, so callers read
 * the views directly, while the root is reached only through getRoot.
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
import com.belrovex.bview.CornerImageView;
import com.belrovex.bview.ResizeFrameLayout;

public final class GmCusViewStyle6Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView adTag;

  @NonNull
  public final TextView adTitle;

  @NonNull
  public final TextView btn;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView desTv;

  @NonNull
  public final ResizeFrameLayout flAdImg;

  @NonNull
  public final CornerImageView iconImg;

  @NonNull
  public final LinearLayout titleContainer;

  private GmCusViewStyle6Binding(@NonNull RelativeLayout rootView, @NonNull ImageView adTag,
      @NonNull TextView adTitle, @NonNull TextView btn, @NonNull ImageView closeBtn,
      @NonNull TextView desTv, @NonNull ResizeFrameLayout flAdImg,
      @NonNull CornerImageView iconImg, @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.adTag = adTag;
    this.adTitle = adTitle;
    this.btn = btn;
    this.closeBtn = closeBtn;
    this.desTv = desTv;
    this.flAdImg = flAdImg;
    this.iconImg = iconImg;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind received, so adding it to a container shows all
    // eight bound children with it.
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so the call returns the layout root itself. A given parent
    // still shapes the root's layout params, and a null parent with attachToParent true throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.gm_cus_view_style_6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle6Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ad_tag;
      ImageView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.ad_title;
      TextView adTitle = ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.btn;
      // The view carrying R.id.btn must be a TextView or a subclass; otherwise the assignment from
      // the generic lookup fails with ClassCastException.
      TextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.des_tv;
      TextView desTv = ViewBindings.findChildViewById(rootView, id);
      if (desTv == null) {
        break missingId;
      }

      id = R.id.fl_ad_img;
      ResizeFrameLayout flAdImg = ViewBindings.findChildViewById(rootView, id);
      if (flAdImg == null) {
        break missingId;
      }

      id = R.id.icon_img;
      CornerImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      return new GmCusViewStyle6Binding((RelativeLayout) rootView, adTag, adTitle, btn, closeBtn,
          desTv, flAdImg, iconImg, titleContainer);
    }
    // Because lookups run alphabetically by id name, the reported id is the first missing one in
    // that order. With both des_tv and icon_img absent, only des_tv is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
