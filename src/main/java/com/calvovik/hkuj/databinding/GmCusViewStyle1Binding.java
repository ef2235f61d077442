/*
 * Gives typed, non-null handles to the nine views of the gm_cus_view_style_1 layout under its
 * RelativeLayout root: an icon, two titles, a tag image, a resizable container, close and default
 * buttons, a discount label and a shake group frame. The inflate overloads build the tree and pass
 * its root to bind, which resolves every child in a fixed order before the holder exists. Callers
 * read the public fields directly; they are final and set once, so they keep pointing at the views
 * found at bind time.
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

public final class GmCusViewStyle1Binding implements ViewBinding {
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

  /**
   * Private, so the only way to get an instance is through bind, after all nine references have
   * passed their null checks.
   */
  private GmCusViewStyle1Binding(@NonNull RelativeLayout rootView,
      @NonNull CornerImageView adIcon, @NonNull TextView adSubtitle, @NonNull ImageView adTag,
      @NonNull ResizeFrameLayout advancedViewContainer, @NonNull ImageView closeBtn,
      @NonNull TextView defaultBtn, @NonNull TextView discountTag,
      @NonNull FrameLayout flShakeGroup, @NonNull TextView mtvTitle) {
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
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached, with no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's root, not the parent. The
    // parent still supplies layout parameters when it is non-null.
    View root = inflater.inflate(R.layout.gm_cus_view_style_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle1Binding bind(@NonNull View rootView) {
    int id;
    // Lookups go from ad_icon through mtv_title. If discount_tag and mtv_title are both absent,
    // the block is left at discount_tag and only that ID appears in the message.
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

      return new GmCusViewStyle1Binding((RelativeLayout) rootView, adIcon, adSubtitle, adTag,
          advancedViewContainer, closeBtn, defaultBtn, discountTag, flShakeGroup, mtvTitle);
    }
    // Reached only through a break, with id holding the failed lookup's ID. Its resource name is
    // resolved so the message shows a name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
