/*
 * Gives typed access to the gm_cus_view_style_28 layout, whose root is a RelativeLayout, and to
 * eight required views inside it: a MarqView, a ResizeCardView, a CornerImageView, two ImageViews
 * and three TextViews. The inflate overloads build the tree from the layout resource and hand it
 * to bind. bind resolves the eight ids in the order the fields are declared and builds the holder
 * only after every one is found; otherwise it throws with the name of the first absent id.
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
import com.belrovex.bview.CornerImageView;
import com.belrovex.bview.MarqView;
import com.belrovex.bview.ResizeCardView;

public final class GmCusViewStyle28Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MarqView adMarqueeView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ResizeCardView flAdImg;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final TextView tvAdBtn;

  @NonNull
  public final TextView tvAdDesc;

  @NonNull
  public final CornerImageView tvAdIcon;

  @NonNull
  public final TextView tvAdTitle;

  private GmCusViewStyle28Binding(@NonNull RelativeLayout rootView,
      @NonNull MarqView adMarqueeView, @NonNull ImageView closeBtn,
      @NonNull ResizeCardView flAdImg, @NonNull ImageView ivTag, @NonNull TextView tvAdBtn,
      @NonNull TextView tvAdDesc, @NonNull CornerImageView tvAdIcon, @NonNull TextView tvAdTitle) {
    this.rootView = rootView;
    this.adMarqueeView = adMarqueeView;
    this.closeBtn = closeBtn;
    this.flAdImg = flAdImg;
    this.ivTag = ivTag;
    this.tvAdBtn = tvAdBtn;
    this.tvAdDesc = tvAdDesc;
    this.tvAdIcon = tvAdIcon;
    this.tvAdTitle = tvAdTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle28Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle28Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root layout params from
    // parent without adding it. Adding happens only when requested, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.gm_cus_view_style_28, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle28Binding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // Each step writes id first and breaks on a null result. For example, if adMarqueeView and
    // close_btn exist but fl_ad_img does not, id stays at fl_ad_img and the later five lookups
    // never run.
    missingId: {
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

      id = R.id.fl_ad_img;
      ResizeCardView flAdImg = ViewBindings.findChildViewById(rootView, id);
      if (flAdImg == null) {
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

      id = R.id.tv_ad_desc;
      TextView tvAdDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdDesc == null) {
        break missingId;
      }

      id = R.id.tv_ad_icon;
      CornerImageView tvAdIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvAdIcon == null) {
        break missingId;
      }

      id = R.id.tv_ad_title;
      TextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; any other root type ends in
      // ClassCastException.
      return new GmCusViewStyle28Binding((RelativeLayout) rootView, adMarqueeView, closeBtn,
          flAdImg, ivTag, tvAdBtn, tvAdDesc, tvAdIcon, tvAdTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
