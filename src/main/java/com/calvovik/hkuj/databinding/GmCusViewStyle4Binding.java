/*
 * Binds the gm_cus_view_style_4 layout, whose root is a LinearLayout, to four typed child fields.
 * inflate builds the tree and hands the root to bind. bind looks up close_btn,
 * multiple_img_container, news_info and news_title in that order. It either builds the binding or
 * throws on the first id it cannot find.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;

public final class GmCusViewStyle4Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final LinearLayout multipleImgContainer;

  @NonNull
  public final TextView newsInfo;

  @NonNull
  public final TextView newsTitle;

  private GmCusViewStyle4Binding(@NonNull LinearLayout rootView, @NonNull ImageView closeBtn,
      @NonNull LinearLayout multipleImgContainer, @NonNull TextView newsInfo,
      @NonNull TextView newsTitle) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.multipleImgContainer = multipleImgContainer;
    this.newsInfo = newsInfo;
    this.newsTitle = newsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it supply layout params without attaching the root.
    // Attaching, if asked for, happens through addView, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.gm_cus_view_style_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle4Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.multiple_img_container;
      LinearLayout multipleImgContainer = ViewBindings.findChildViewById(rootView, id);
      if (multipleImgContainer == null) {
        break missingId;
      }

      id = R.id.news_info;
      TextView newsInfo = ViewBindings.findChildViewById(rootView, id);
      if (newsInfo == null) {
        break missingId;
      }

      id = R.id.news_title;
      TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout, so a different root type throws
      // ClassCastException here even after every child was found.
      return new GmCusViewStyle4Binding((LinearLayout) rootView, closeBtn, multipleImgContainer,
          newsInfo, newsTitle);
    }
    // Worked case: if news_info is absent, the first two lookups succeed and id is left at
    // R.id.news_info. getResourceName then yields a name of the form package:id/news_info for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
