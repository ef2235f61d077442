/*
 * Holds typed references to the seven named children of the gm_cus_view_style_10 layout plus its
 * LinearLayout root, mostly images, text views and containers. An instance exists only through
 * bind, reached directly or through either inflate overload, so every public field is non-null
 * once a binding is returned. Lookups run once at bind time; callers then use the fields instead
 * of searching the tree again.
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

public final class GmCusViewStyle10Binding implements ViewBinding {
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

  /**
   * Private so every instance comes from bind, after each child has been checked for null.
   */
  private GmCusViewStyle10Binding(@NonNull LinearLayout rootView,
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
  public static GmCusViewStyle10Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle10Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when a parent is given, so the parent only supplies layout
    // params; attachment, if asked for, is done by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.gm_cus_view_style_10, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle10Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null, so if close_btn and iv_tag are both
      // absent only close_btn is reported.
      id = R.id.adMarqueeView;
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
      // Each lookup's declared type acts as a cast; finding a view of another type under fl_ad_img
      // throws ClassCastException instead of breaking out.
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
      if (tvAdTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root cast requires a LinearLayout.
      return new GmCusViewStyle10Binding((LinearLayout) rootView, adMarqueeView, closeBtn, flAdImg,
          flShakeGroup, ivTag, tvAdBtn, tvAdTitle);
    }
    // getResourceName returns "package:type/entry", e.g. "com.calvovik.hkuj:id/close_btn" when
    // close_btn is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
