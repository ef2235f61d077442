/*
 * Gives typed, non-null handles to the views of the gm_cus_view_style_23 layout: a
 * ConstraintLayout root with a close image, a FrameLayout image area and a title text view. Both
 * inflate overloads end in bind, which resolves the three children in order and builds the holder
 * only if all are present.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;

public final class GmCusViewStyle23Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final FrameLayout newsSingleImg;

  @NonNull
  public final TextView newsTitle;

  private GmCusViewStyle23Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
      @NonNull FrameLayout newsSingleImg, @NonNull TextView newsTitle) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.newsSingleImg = newsSingleImg;
    this.newsTitle = newsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle23Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root has no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle23Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attachToRoot is false. A separate addView
    // attaches it when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.gm_cus_view_style_23, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle23Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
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

      return new GmCusViewStyle23Binding((ConstraintLayout) rootView, closeBtn, newsSingleImg,
          newsTitle);
    }
    // Only a break gets here, with id holding the ID of the first missing view. For example, it is
    // R.id.news_title when the close image and image area were found. That ID's resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
