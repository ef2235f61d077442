/*
 * Builds a typed holder for the loading dialog layout, with direct references to its
 * RelativeLayout root, a Lottie animation view and a text view. Both inflate overloads end in
 * bind, and callers can also call bind on a tree they inflated themselves. bind looks up each
 * child once, so later access costs no further searches.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.calvovik.hkuj.R;

public final class BaseLoadingDialogBinding implements ViewBinding {
  /**
   * Same object as layoutLoading; kept privately so getRoot can return it as a RelativeLayout
   * rather than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutLoading;

  @NonNull
  public final LottieAnimationView lottieAnim;

  @NonNull
  public final TextView tvText;

  private BaseLoadingDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutLoading, @NonNull LottieAnimationView lottieAnim,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.layoutLoading = layoutLoading;
    this.lottieAnim = lottieAnim;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching; a non-null parent still supplies layout
    // params for the root.
    View root = inflater.inflate(R.layout.base_loading_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLoadingDialogBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // The root itself serves as layoutLoading, so rootView must be a RelativeLayout or this cast
      // throws ClassCastException before any lookup runs.
      RelativeLayout layoutLoading = (RelativeLayout) rootView;

      id = R.id.lottie_anim;
      LottieAnimationView lottieAnim = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnim == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new BaseLoadingDialogBinding((RelativeLayout) rootView, layoutLoading, lottieAnim,
          tvText);
    }
    // For a missing lottie_anim this gives a name of the form package:id/lottie_anim.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
