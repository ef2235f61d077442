/*
 * Binds the gm_cus_view_style_11 layout, a LinearLayout root with seven required children, into
 * one object whose public fields point straight at those views. Construction goes only through
 * bind, which either inflate overload calls after inflating, or which callers invoke on a tree
 * they inflated themselves. bind searches the tree once for each id; a missing id aborts with an
 * exception, so a returned binding never carries a null field.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.belrovex.bview.MarqView;
import com.belrovex.bview.ResizeCardView;

public final class GmCusViewStyle11Binding implements ViewBinding {
  /**
   * The inflated root, typed as LinearLayout; getRoot returns it so the caller can place or attach
   * the whole layout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MarqView adMarqueeView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ResizeCardView flAdImg;

  @NonNull
  public final FrameLayout flShakeGroup;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final TextView tvAdBtn;

  @NonNull
  public final TextView tvAdTitle;

  private GmCusViewStyle11Binding(@NonNull LinearLayout rootView,
      @NonNull MarqView adMarqueeView, @NonNull ImageView closeBtn,
      @NonNull ResizeCardView flAdImg, @NonNull FrameLayout flShakeGroup,
      @NonNull ImageView ivTag, @NonNull TextView tvAdBtn, @NonNull TextView tvAdTitle) {
    this.rootView = rootView;
    this.adMarqueeView = adMarqueeView;
    this.closeBtn = closeBtn;
    this.flAdImg = flAdImg;
    this.flShakeGroup = flShakeGroup;
    this.ivTag = ivTag;
    this.tvAdBtn = tvAdBtn;
    this.tvAdTitle = tvAdTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle11Binding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): with no parent the root gets no parent-derived
    // layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle11Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless of attachToParent; attaching is done separately below, which
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.gm_cus_view_style_11, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle11Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.adMarqueeView;
      // findChildViewById checks only descendants, so an id set on the root itself would not be
      // found here.
      MarqView adMarqueeView = ViewBindings.findChildViewById(rootView, id);
      if (adMarqueeView == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.fl_ad_img;
      ResizeCardView flAdImg = ViewBindings.findChildViewById(rootView, id);
      if (flAdImg == null) {
        break missingId;
      }

      id = R.id.fl_shake_group;
      FrameLayout flShakeGroup = ViewBindings.findChildViewById(rootView, id);
      if (flShakeGroup == null) {
        break missingId;
      }

      id = R.id.iv_tag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.tv_ad_btn;
      TextView tvAdBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvAdBtn == null) {
        break missingId;
      }

      id = R.id.tv_ad_title;
      TextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      // Last check; if tv_ad_title alone is missing, all six earlier lookups succeed and the
      // exception names only tv_ad_title.
      if (tvAdTitle == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if the layout root is of another type.
      return new GmCusViewStyle11Binding((LinearLayout) rootView, adMarqueeView, closeBtn, flAdImg,
          flShakeGroup, ivTag, tvAdBtn, tvAdTitle);
    }
    // The message carries the full resource name, e.g. "com.calvovik.hkuj:id/adMarqueeView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
