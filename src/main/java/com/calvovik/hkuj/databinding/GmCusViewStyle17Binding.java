/*
 * Gives typed, non-null handles to the views of the gm_cus_view_style_17 layout: a RelativeLayout
 * root holding two text views, a tag image, a ResizeFrameLayout container and a FrameLayout group.
 * Both inflate overloads build the tree and pass its root to bind. bind looks up the five children
 * in a fixed order and builds the holder only when every one is found; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;
import com.belrovex.bview.ResizeFrameLayout;

public final class GmCusViewStyle17Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView adSubtitle;

  @NonNull
  public final ImageView adTag;

  @NonNull
  public final ResizeFrameLayout advancedViewContainer;

  @NonNull
  public final FrameLayout flShakeGroup;

  @NonNull
  public final TextView mtvTitle;

  private GmCusViewStyle17Binding(@NonNull RelativeLayout rootView, @NonNull TextView adSubtitle,
      @NonNull ImageView adTag, @NonNull ResizeFrameLayout advancedViewContainer,
      @NonNull FrameLayout flShakeGroup, @NonNull TextView mtvTitle) {
    this.rootView = rootView;
    this.adSubtitle = adSubtitle;
    this.adTag = adTag;
    this.advancedViewContainer = advancedViewContainer;
    this.flShakeGroup = flShakeGroup;
    this.mtvTitle = mtvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle17Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle17Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can derive layout parameters. Attaching is done
    // separately below, so bind receives the layout's own root. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.gm_cus_view_style_17, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle17Binding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the missing
    // view. If ad_subtitle is found but ad_tag is not, the message names ad_tag.
    missingId: {
      id = R.id.ad_subtitle;
      TextView adSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (adSubtitle == null) {
        break missingId;
      }

      id = R.id.ad_tag;
      ImageView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.advanced_view_container;
      ResizeFrameLayout advancedViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (advancedViewContainer == null) {
        break missingId;
      }

      id = R.id.fl_shake_group;
      FrameLayout flShakeGroup = ViewBindings.findChildViewById(rootView, id);
      if (flShakeGroup == null) {
        break missingId;
      }

      id = R.id.mtv_title;
      TextView mtvTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtvTitle == null) {
        break missingId;
      }

      return new GmCusViewStyle17Binding((RelativeLayout) rootView, adSubtitle, adTag,
          advancedViewContainer, flShakeGroup, mtvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
