/*
 * Exposes the gm_cus_view_style_2 layout through a holder with a RelativeLayout root and ten
 * required children: a CornerImageView, a ResizeFrameLayout, a FrameLayout, a nested
 * RelativeLayout, two ImageViews and four TextViews. The two inflate overloads create the view
 * tree and pass it to bind, which resolves the ids one by one and only then calls the private
 * constructor. If any id has no view under the root, bind throws a NullPointerException naming the
 * first such id in lookup order instead of returning.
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

public final class GmCusViewStyle2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CornerImageView adIcon;

  @NonNull
  public final TextView adSubtitle;

  @NonNull
  public final ImageView adTag;

  @NonNull
  public final ResizeFrameLayout advancedViewContainer;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView defaultBtn;

  @NonNull
  public final TextView discountTag;

  @NonNull
  public final FrameLayout flShakeGroup;

  @NonNull
  public final TextView mtvTitle;

  @NonNull
  public final RelativeLayout titleContainer;

  private GmCusViewStyle2Binding(@NonNull RelativeLayout rootView, @NonNull CornerImageView adIcon,
      @NonNull TextView adSubtitle, @NonNull ImageView adTag,
      @NonNull ResizeFrameLayout advancedViewContainer, @NonNull ImageView closeBtn,
      @NonNull TextView defaultBtn, @NonNull TextView discountTag,
      @NonNull FrameLayout flShakeGroup, @NonNull TextView mtvTitle,
      @NonNull RelativeLayout titleContainer) {
    this.rootView = rootView;
    this.adIcon = adIcon;
    this.adSubtitle = adSubtitle;
    this.adTag = adTag;
    this.advancedViewContainer = advancedViewContainer;
    this.closeBtn = closeBtn;
    this.defaultBtn = defaultBtn;
    this.discountTag = discountTag;
    this.flShakeGroup = flShakeGroup;
    this.mtvTitle = mtvTitle;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Typed as RelativeLayout through a covariant override of ViewBinding.getRoot, so callers need
    // no cast.
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle2Binding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root, which bind needs. Parent
    // only supplies layout params here, and the addView below must have a non-null parent.
    View root = inflater.inflate(R.layout.gm_cus_view_style_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle2Binding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // Lookups run in field order and stop at the first null. For example, with ad_icon,
    // ad_subtitle and ad_tag found but advanced_view_container missing, id is left on
    // advanced_view_container and the remaining six checks are skipped.
    missingId: {
      id = R.id.ad_icon;
      CornerImageView adIcon = ViewBindings.findChildViewById(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

      id = R.id.ad_subtitle;
      TextView adSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (adSubtitle == null) {
        break missingId;
      }

      id = R.id.ad_tag;
      ImageView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.advanced_view_container;
      ResizeFrameLayout advancedViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (advancedViewContainer == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.default_btn;
      TextView defaultBtn = ViewBindings.findChildViewById(rootView, id);
      if (defaultBtn == null) {
        break missingId;
      }

      id = R.id.discount_tag;
      // A view with this id but of a type other than TextView fails with ClassCastException at
      // this assignment, not with the missing-view message.
      TextView discountTag = ViewBindings.findChildViewById(rootView, id);
      if (discountTag == null) {
        break missingId;
      }

      id = R.id.fl_shake_group;
      FrameLayout flShakeGroup = ViewBindings.findChildViewById(rootView, id);
      if (flShakeGroup == null) {
        break missingId;
      }

      id = R.id.mtv_title;
      TextView mtvTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtvTitle == null) {
        break missingId;
      }

      id = R.id.title_container;
      RelativeLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // Cast to RelativeLayout because getRoot promises that type; any other root type throws
      // ClassCastException.
      return new GmCusViewStyle2Binding((RelativeLayout) rootView, adIcon, adSubtitle, adTag,
          advancedViewContainer, closeBtn, defaultBtn, discountTag, flShakeGroup, mtvTitle,
          titleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
