/*
 * Holds typed references into the gm_cus_view_style_27 layout: its ConstraintLayout root plus an
 * ImageView, a ResizeFrameLayout and a TextView, each found by id. Every instance is created
 * through bind, either directly or at the end of an inflate overload. bind checks the three ids in
 * a fixed order and stops at the first absent one, throwing instead of building a partly filled
 * holder.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.belrovex.bview.ResizeFrameLayout;

public final class GmCusViewStyle27Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView adTag;

  @NonNull
  public final ResizeFrameLayout newsSingleImg;

  @NonNull
  public final TextView newsTitle;

  private GmCusViewStyle27Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView adTag,
      @NonNull ResizeFrameLayout newsSingleImg, @NonNull TextView newsTitle) {
    this.rootView = rootView;
    this.adTag = adTag;
    this.newsSingleImg = newsSingleImg;
    this.newsTitle = newsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle27Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle27Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gm_cus_view_style_27, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle27Binding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ad_tag;
      ImageView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.news_single_img;
      // The generic lookup is cast to the variable's type at this assignment, so a view with this
      // id but another type fails here with ClassCastException, not with the missing-view error.
      ResizeFrameLayout newsSingleImg = ViewBindings.findChildViewById(rootView, id);
      if (newsSingleImg == null) {
        break missingId;
      }

      id = R.id.news_title;
      TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      return new GmCusViewStyle27Binding((ConstraintLayout) rootView, adTag, newsSingleImg,
          newsTitle);
    }
    // Reached only by a break, so id is the last one assigned, which is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
