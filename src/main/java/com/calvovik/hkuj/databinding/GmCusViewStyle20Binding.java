/*
 * Gives typed, non-null handles to the views of the gm_cus_view_style_20 layout: a
 * ConstraintLayout root with a close image, a CornerImageView icon and a FrameLayout image area.
 * Inflating produces the tree, and bind resolves the three children in order, building the holder
 * only if none is missing.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.belrovex.bview.CornerImageView;

public final class GmCusViewStyle20Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final CornerImageView ivAdIcon;

  @NonNull
  public final FrameLayout newsSingleImg;

  private GmCusViewStyle20Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeBtn, @NonNull CornerImageView ivAdIcon,
      @NonNull FrameLayout newsSingleImg) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.ivAdIcon = ivAdIcon;
    this.newsSingleImg = newsSingleImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle20Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle20Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind gets the layout root. It is added to parent
    // afterwards only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.gm_cus_view_style_20, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle20Binding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search so a break reports the right view. A root lacking
    // iv_ad_icon stops here with id equal to R.id.iv_ad_icon.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.iv_ad_icon;
      CornerImageView ivAdIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAdIcon == null) {
        break missingId;
      }

      id = R.id.news_single_img;
      FrameLayout newsSingleImg = ViewBindings.findChildViewById(rootView, id);
      if (newsSingleImg == null) {
        break missingId;
      }

      return new GmCusViewStyle20Binding((ConstraintLayout) rootView, closeBtn, ivAdIcon,
          newsSingleImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
