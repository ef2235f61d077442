/*
 * Wraps the gm_cus_view_style_25 layout in a holder that keeps its ConstraintLayout root and four
 * required children: two ImageViews, a FrameLayout and an AppCompatTextView. Both inflate
 * overloads lead into bind, which looks up each child by id. It either returns a holder with every
 * field filled or throws, so no field is null on a returned instance.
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

public final class GmCusViewStyle25Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView adTag;

  @NonNull
  public final ImageView ivBtn;

  @NonNull
  public final FrameLayout newsSingleImg;

  @NonNull
  public final AppCompatTextView newsTitle;

  private GmCusViewStyle25Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView adTag,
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
  public static GmCusViewStyle25Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle25Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the explicit addView below attaches instead.
    // That call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gm_cus_view_style_25, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle25Binding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // id is set before each lookup so that, on a break, it still holds the id that failed. For
    // example, with ad_tag present but iv_btn missing, the message names iv_btn even if news_title
    // is also missing.
    missingId: {
      id = R.id.ad_tag;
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

      return new GmCusViewStyle25Binding((ConstraintLayout) rootView, adTag, ivBtn, newsSingleImg,
          newsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
