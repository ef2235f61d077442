/*
 * Binds the gm_cus_view_style_15 layout, a ConstraintLayout root with five required children: a
 * plain View, three text views and a FrameLayout. bind, reached from either inflate overload or
 * called on an already inflated tree, looks up each id in order and constructs the binding only
 * after the last one succeeds. The result gives fixed, non-null references to these views for as
 * long as the binding is kept.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;

public final class GmCusViewStyle15Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so any view class under the mask id passes the lookup.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final TextView newsInfo;

  @NonNull
  public final FrameLayout newsSingleImg;

  @NonNull
  public final TextView newsTitle;

  @NonNull
  public final TextView tvBtn;

  private GmCusViewStyle15Binding(@NonNull ConstraintLayout rootView, @NonNull View mask,
      @NonNull TextView newsInfo, @NonNull FrameLayout newsSingleImg,
      @NonNull TextView newsTitle, @NonNull TextView tvBtn) {
    this.rootView = rootView;
    this.mask = mask;
    this.newsInfo = newsInfo;
    this.newsSingleImg = newsSingleImg;
    this.newsTitle = newsTitle;
    this.tvBtn = tvBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle15Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle15Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens separately below; when attachToParent is true a null parent makes addView
    // throw a NullPointerException.
    View root = inflater.inflate(R.layout.gm_cus_view_style_15, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle15Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.mask;
      // mask comes first, so with mask and tv_btn both missing only mask is reported.
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.news_info;
      TextView newsInfo = ViewBindings.findChildViewById(rootView, id);
      if (newsInfo == null) {
        break missingId;
      }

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

      id = R.id.tv_btn;
      // Lookup five of five; the binding is built only if this one also returns non-null.
      TextView tvBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBtn == null) {
        break missingId;
      }

      return new GmCusViewStyle15Binding((ConstraintLayout) rootView, mask, newsInfo, newsSingleImg,
          newsTitle, tvBtn);
    }
    // The message gives the full resource name, e.g. "com.calvovik.hkuj:id/mask".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
