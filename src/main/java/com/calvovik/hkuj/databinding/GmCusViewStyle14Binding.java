/*
 * Holds references to the gm_cus_view_style_14 layout's ConstraintLayout root and its three
 * required children, two text views and a FrameLayout. Instances come only from bind, reached
 * through either inflate overload or directly on an existing tree. bind stops at the first id it
 * cannot find and throws, so a returned binding always has all fields set.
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

public final class GmCusViewStyle14Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView newsInfo;

  @NonNull
  public final FrameLayout newsSingleImg;

  @NonNull
  public final TextView newsTitle;

  private GmCusViewStyle14Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView newsInfo, @NonNull FrameLayout newsSingleImg,
      @NonNull TextView newsTitle) {
    this.rootView = rootView;
    this.newsInfo = newsInfo;
    this.newsSingleImg = newsSingleImg;
    this.newsTitle = newsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returned as ConstraintLayout rather than View, so callers can use its type without casting.
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle14Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle14Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView below does so only on request, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.gm_cus_view_style_14, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle14Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.news_info;
      // Only descendants of rootView are searched; the inferred TextView type is a cast that
      // throws ClassCastException on a view of another type.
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

      // The root cast needs a ConstraintLayout.
      return new GmCusViewStyle14Binding((ConstraintLayout) rootView, newsInfo, newsSingleImg,
          newsTitle);
    }
    // E.g. a missing news_info gives "com.calvovik.hkuj:id/news_info".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
