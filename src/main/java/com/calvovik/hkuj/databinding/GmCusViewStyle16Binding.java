/*
 * Turns the gm_cus_view_style_16 layout into an object with direct references to its
 * ConstraintLayout root, two image views, a FrameLayout and an AppCompatTextView title. Each
 * inflate overload inflates the layout and calls bind, which checks the four ids in order and
 * throws on the first missing one. Since the constructor is private and runs only after every
 * check passes, no field of a returned binding is null.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;

public final class GmCusViewStyle16Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView adTag;

  @NonNull
  public final ImageView ivBtn;

  @NonNull
  public final FrameLayout newsSingleImg;

  /**
   * Typed as AppCompatTextView, so the view under news_title must be that class or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView newsTitle;

  private GmCusViewStyle16Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView adTag,
      @NonNull ImageView ivBtn, @NonNull FrameLayout newsSingleImg,
      @NonNull AppCompatTextView newsTitle) {
    this.rootView = rootView;
    this.adTag = adTag;
    this.ivBtn = ivBtn;
    this.newsSingleImg = newsSingleImg;
    this.newsTitle = newsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle16Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle16Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView call below; with attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.gm_cus_view_style_16, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle16Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.ad_tag;
      // Lookups search below the root only; ad_tag is first, so if it is missing the later ids are
      // not checked.
      ImageView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.iv_btn;
      ImageView ivBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivBtn == null) {
        break missingId;
      }

      id = R.id.news_single_img;
      FrameLayout newsSingleImg = ViewBindings.findChildViewById(rootView, id);
      if (newsSingleImg == null) {
        break missingId;
      }

      id = R.id.news_title;
      AppCompatTextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout for this cast.
      return new GmCusViewStyle16Binding((ConstraintLayout) rootView, adTag, ivBtn, newsSingleImg,
          newsTitle);
    }
    // E.g. a missing ad_tag gives "com.calvovik.hkuj:id/ad_tag".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
