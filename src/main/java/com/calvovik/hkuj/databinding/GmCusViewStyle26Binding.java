/*
 * Binds the gm_cus_view_style_26 layout, a ConstraintLayout root holding one required FrameLayout
 * with id news_single_img, into a holder with final fields. The inflate overloads create the view
 * tree and then delegate to bind, which can also be used on a tree inflated elsewhere.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;

public final class GmCusViewStyle26Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout newsSingleImg;

  private GmCusViewStyle26Binding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout newsSingleImg) {
    this.rootView = rootView;
    this.newsSingleImg = newsSingleImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle26Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle26Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gm_cus_view_style_26, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle26Binding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    missingId: {
      // This is the only lookup. If the id is absent under rootView, the break skips the return
      // and the exception below reports news_single_img by resource name.
      id = R.id.news_single_img;
      FrameLayout newsSingleImg = ViewBindings.findChildViewById(rootView, id);
      if (newsSingleImg == null) {
        break missingId;
      }

      return new GmCusViewStyle26Binding((ConstraintLayout) rootView, newsSingleImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name that getResourceName
    // returns for the failing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
