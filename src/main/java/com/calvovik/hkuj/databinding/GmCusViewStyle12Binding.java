/*
 * Maps the gm_cus_view_style_12 layout, rooted in a ConstraintLayout, to an object holding its
 * three text views and one FrameLayout. The inflate overloads create the view tree and hand it to
 * bind; bind checks the four ids in order and builds the binding only if all are present. Every
 * field is final and set once in the private constructor, so the references stay tied to the
 * single inflated tree.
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

public final class GmCusViewStyle12Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView newsInfo;

  @NonNull
  public final FrameLayout newsSingleImg;

  @NonNull
  public final TextView newsTitle;

  @NonNull
  public final TextView tvBtn;

  /**
   * Private, so instances come only from bind after all four lookups succeed.
   */
  private GmCusViewStyle12Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView newsInfo, @NonNull FrameLayout newsSingleImg,
      @NonNull TextView newsTitle, @NonNull TextView tvBtn) {
    this.rootView = rootView;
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
  public static GmCusViewStyle12Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle12Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag defers attaching to the addView call below, which throws a
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.gm_cus_view_style_12, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle12Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.news_info;
      // Each lookup's type acts as a cast; a view that is not a TextView under news_info throws
      // ClassCastException.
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
      TextView tvBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBtn == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new GmCusViewStyle12Binding((ConstraintLayout) rootView, newsInfo, newsSingleImg,
          newsTitle, tvBtn);
    }
    // E.g. a missing tv_btn yields "com.calvovik.hkuj:id/tv_btn" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
