/*
 * Gives typed access to the gm_cus_view_style_13 layout: its LinearLayout root, a FrameLayout and
 * a title TextView. Either inflate overload produces the tree and passes it to bind, which throws
 * unless both children are found, so callers never see a null field.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;

public final class GmCusViewStyle13Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout newsSingleImg;

  @NonNull
  public final TextView newsTitle;

  private GmCusViewStyle13Binding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout newsSingleImg, @NonNull TextView newsTitle) {
    this.rootView = rootView;
    this.newsSingleImg = newsSingleImg;
    this.newsTitle = newsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle13Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is created without parent-derived layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle13Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater call and done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gm_cus_view_style_13, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle13Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // news_single_img is checked first, so if both children are missing the exception names
      // news_single_img.
      id = R.id.news_single_img;
      FrameLayout newsSingleImg = ViewBindings.findChildViewById(rootView, id);
      if (newsSingleImg == null) {
        break missingId;
      }

      id = R.id.news_title;
      TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for the cast.
      return new GmCusViewStyle13Binding((LinearLayout) rootView, newsSingleImg, newsTitle);
    }
    // The message uses the full name, e.g. "com.calvovik.hkuj:id/news_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
