/*
 * Binds the gm_cus_view_style_8 layout, whose root is a LinearLayout, to eight typed child fields,
 * among them the library views MarqView and ResizeCardView. inflate builds the tree and passes the
 * root to bind. bind resolves each child by id and then calls the private constructor. A single
 * missing child makes bind throw instead of returning a partial binding.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.belrovex.bview.MarqView;
import com.belrovex.bview.ResizeCardView;

public final class GmCusViewStyle8Binding implements ViewBinding {
  /**
   * Typed LinearLayout to match the cast in bind, which lets getRoot return the concrete type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MarqView adMarqueeView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView discountTag;

  @NonNull
  public final ResizeCardView flAdImg;

  @NonNull
  public final FrameLayout flShakeGroup;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final TextView tvAdBtn;

  @NonNull
  public final TextView tvAdTitle;

  private GmCusViewStyle8Binding(@NonNull LinearLayout rootView,
      @NonNull MarqView adMarqueeView, @NonNull ImageView closeBtn,
      @NonNull TextView discountTag, @NonNull ResizeCardView flAdImg,
      @NonNull FrameLayout flShakeGroup, @NonNull ImageView ivTag, @NonNull TextView tvAdBtn,
      @NonNull TextView tvAdTitle) {
    this.rootView = rootView;
    this.adMarqueeView = adMarqueeView;
    this.closeBtn = closeBtn;
    this.discountTag = discountTag;
    this.flAdImg = flAdImg;
    this.flShakeGroup = flShakeGroup;
    this.ivTag = ivTag;
    this.tvAdBtn = tvAdBtn;
    this.tvAdTitle = tvAdTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses the parent for layout params, and attaching happens through addView,
    // so the view passed to bind is the layout root. parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.gm_cus_view_style_8, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle8Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // This id is written in camelCase, unlike the others, and is resolved as R.id.adMarqueeView.
      // It is also checked first, so its absence hides any later missing id from the message.
      id = R.id.adMarqueeView;
      MarqView adMarqueeView = ViewBindings.findChildViewById(rootView, id);
      if (adMarqueeView == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.discount_tag;
      TextView discountTag = ViewBindings.findChildViewById(rootView, id);
      if (discountTag == null) {
        break missingId;
      }

      id = R.id.fl_ad_img;
      // Here flAdImg is a ResizeCardView, whereas the other style bindings type fl_ad_img as
      // ResizeFrameLayout. The assignment checks the runtime type, so the view with this id in
      // this layout must be a ResizeCardView or a ClassCastException follows.
      ResizeCardView flAdImg = ViewBindings.findChildViewById(rootView, id);
      if (flAdImg == null) {
        break missingId;
      }

      id = R.id.fl_shake_group;
      FrameLayout flShakeGroup = ViewBindings.findChildViewById(rootView, id);
      if (flShakeGroup == null) {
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

      id = R.id.tv_ad_title;
      TextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      return new GmCusViewStyle8Binding((LinearLayout) rootView, adMarqueeView, closeBtn,
          discountTag, flAdImg, flShakeGroup, ivTag, tvAdBtn, tvAdTitle);
    }
    // Example: if discount_tag is missing, id is R.id.discount_tag when the break fires, and the
    // exception message ends in id/discount_tag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
