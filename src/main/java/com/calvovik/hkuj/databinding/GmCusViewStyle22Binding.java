/*
 * Gives typed, non-null handles to the views of the gm_cus_view_style_22 layout: a
 * ConstraintLayout root with a close image and a CornerImageView icon. The root is exposed twice,
 * through getRoot and the adContainer field, because bind takes the container from the root
 * instead of searching for it. Only the two children are looked up by ID.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.belrovex.bview.CornerImageView;

public final class GmCusViewStyle22Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout adContainer;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final CornerImageView ivAdIcon;

  private GmCusViewStyle22Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout adContainer, @NonNull ImageView closeBtn,
      @NonNull CornerImageView ivAdIcon) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.closeBtn = closeBtn;
    this.ivAdIcon = ivAdIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle22Binding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root without layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle22Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating never attaches the root. With attachToParent true, the root is added to parent
    // afterwards, so parent must not be null then.
    View root = inflater.inflate(R.layout.gm_cus_view_style_22, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle22Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is the ad container.
      ConstraintLayout adContainer = (ConstraintLayout) rootView;

      // findChildViewById searches only below the root, so the container is taken by the cast
      // above. A root that is not a ConstraintLayout fails at that cast before any ID check.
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

      return new GmCusViewStyle22Binding((ConstraintLayout) rootView, adContainer, closeBtn,
          ivAdIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
