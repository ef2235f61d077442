/*
 * Binds the views of the gm_cus_view_style_3 layout to typed final fields, so callers reach them
 * without their own lookups. Both inflate overloads build the view tree and pass its root to bind.
 * bind fetches six required children by id and hands them, with the root, to the private
 * constructor. A caller that already holds an inflated tree can call bind directly. Nothing is
 * reassigned after construction, so a binding stays tied to the one tree it was built from.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.belrovex.bview.ResizeFrameLayout;

public final class GmCusViewStyle3Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView adTag;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView newsInfo;

  @NonNull
  public final ResizeFrameLayout newsSingleImg;

  @NonNull
  public final TextView newsTitle;

  @NonNull
  public final LinearLayout titleContainenr;

  private GmCusViewStyle3Binding(@NonNull RelativeLayout rootView, @NonNull ImageView adTag,
      @NonNull ImageView closeBtn, @NonNull TextView newsInfo,
      @NonNull ResizeFrameLayout newsSingleImg, @NonNull TextView newsTitle,
      @NonNull LinearLayout titleContainenr) {
    this.rootView = rootView;
    this.adTag = adTag;
    this.closeBtn = closeBtn;
    this.newsInfo = newsInfo;
    this.newsSingleImg = newsSingleImg;
    this.newsTitle = newsTitle;
    this.titleContainenr = titleContainenr;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle3Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not turned into layout params, so a
    // container that adds it later applies its defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here, and attaching is left to addView, so the returned view is the
    // layout root rather than the parent. A given parent still supplies the root's layout params.
    // A true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.gm_cus_view_style_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ad_tag;
      ImageView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.news_info;
      TextView newsInfo = ViewBindings.findChildViewById(rootView, id);
      if (newsInfo == null) {
        break missingId;
      }

      id = R.id.news_single_img;
      ResizeFrameLayout newsSingleImg = ViewBindings.findChildViewById(rootView, id);
      if (newsSingleImg == null) {
        break missingId;
      }

      id = R.id.news_title;
      TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      id = R.id.title_containenr;
      LinearLayout titleContainenr = ViewBindings.findChildViewById(rootView, id);
      if (titleContainenr == null) {
        break missingId;
      }

      return new GmCusViewStyle3Binding((RelativeLayout) rootView, adTag, closeBtn, newsInfo,
          newsSingleImg, newsTitle, titleContainenr);
    }
    // Only a break reaches this line, so id holds the first lookup that failed. If close_btn were
    // missing after adTag was found, the message names close_btn and the four later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
