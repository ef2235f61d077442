/*
 * Gives typed, non-null handles to the views of the gm_cus_view_style_21 layout, whose
 * RelativeLayout root holds a tag image, a default-button text view, a title text view and a
 * ResizeCardView image area. The inflate overloads create the tree, and bind checks all four
 * children, throwing with the first missing ID instead of returning a partly filled holder.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.belrovex.bview.ResizeCardView;

public final class GmCusViewStyle21Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView adTag;

  @NonNull
  public final TextView defaultBtn;

  @NonNull
  public final TextView mtvTitle;

  @NonNull
  public final ResizeCardView newsSingleImg;

  private GmCusViewStyle21Binding(@NonNull RelativeLayout rootView, @NonNull ImageView adTag,
      @NonNull TextView defaultBtn, @NonNull TextView mtvTitle,
      @NonNull ResizeCardView newsSingleImg) {
    this.rootView = rootView;
    this.adTag = adTag;
    this.defaultBtn = defaultBtn;
    this.mtvTitle = mtvTitle;
    this.newsSingleImg = newsSingleImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle21Binding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root without layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle21Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater size the root for that container while still
    // returning the root itself. addView attaches it only on request.
    View root = inflater.inflate(R.layout.gm_cus_view_style_21, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle21Binding bind(@NonNull View rootView) {
    int id;
    // The checked order is ad_tag, default_btn, mtv_title, news_single_img. The first null stops
    // the search, and that ID goes into the exception.
    missingId: {
      id = R.id.ad_tag;
      ImageView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.default_btn;
      TextView defaultBtn = ViewBindings.findChildViewById(rootView, id);
      if (defaultBtn == null) {
        break missingId;
      }

      id = R.id.mtv_title;
      TextView mtvTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtvTitle == null) {
        break missingId;
      }

      id = R.id.news_single_img;
      ResizeCardView newsSingleImg = ViewBindings.findChildViewById(rootView, id);
      if (newsSingleImg == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the bound root is not a RelativeLayout.
      return new GmCusViewStyle21Binding((RelativeLayout) rootView, adTag, defaultBtn, mtvTitle,
          newsSingleImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
