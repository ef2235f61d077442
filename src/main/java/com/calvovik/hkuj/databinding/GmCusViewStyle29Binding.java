/*
 * Binds the gm_cus_view_style_29 layout, rooted in a RelativeLayout, to a holder with thirteen
 * required child views. Among them are a nested RelativeLayout, a ResizeFrameLayout, a
 * FrameLayout, a CornerImageView, two ImageViews and seven TextViews. Callers get an instance only
 * from inflate or bind, and both inflate overloads end in bind, which looks up the children by id
 * in declaration order. Either every reference is filled and the holder is returned, or
 * construction stops at the first id not found under the root and a NullPointerException names it.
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
import com.belrovex.bview.CornerImageView;
import com.belrovex.bview.ResizeFrameLayout;

public final class GmCusViewStyle29Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CornerImageView adIcon;

  @NonNull
  public final TextView adSubtitle;

  @NonNull
  public final ImageView adTag;

  @NonNull
  public final ResizeFrameLayout advancedViewContainer;

  @NonNull
  public final TextView appVersionName;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView defaultBtn;

  @NonNull
  public final FrameLayout flShakeGroup;

  @NonNull
  public final TextView mtvAppAuthorName;

  @NonNull
  public final TextView mtvAppPermissions;

  @NonNull
  public final TextView mtvAppPolicy;

  @NonNull
  public final TextView mtvTitle;

  @NonNull
  public final RelativeLayout titleContainer;

  /**
   * Private, so the only way to get an instance is through bind, which passes in views that have
   * already passed their null checks.
   */
  private GmCusViewStyle29Binding(@NonNull RelativeLayout rootView,
      @NonNull CornerImageView adIcon, @NonNull TextView adSubtitle, @NonNull ImageView adTag,
      @NonNull ResizeFrameLayout advancedViewContainer, @NonNull TextView appVersionName,
      @NonNull ImageView closeBtn, @NonNull TextView defaultBtn, @NonNull FrameLayout flShakeGroup,
      @NonNull TextView mtvAppAuthorName, @NonNull TextView mtvAppPermissions,
      @NonNull TextView mtvAppPolicy, @NonNull TextView mtvTitle,
      @NonNull RelativeLayout titleContainer) {
    this.rootView = rootView;
    this.adIcon = adIcon;
    this.adSubtitle = adSubtitle;
    this.adTag = adTag;
    this.advancedViewContainer = advancedViewContainer;
    this.appVersionName = appVersionName;
    this.closeBtn = closeBtn;
    this.defaultBtn = defaultBtn;
    this.flShakeGroup = flShakeGroup;
    this.mtvAppAuthorName = mtvAppAuthorName;
    this.mtvAppPermissions = mtvAppPermissions;
    this.mtvAppPolicy = mtvAppPolicy;
    this.mtvTitle = mtvTitle;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle29Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, giving a detached tree whose root has no layout params taken from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle29Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, so the result is the inflated root itself. The addView
    // below attaches it when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.gm_cus_view_style_29, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle29Binding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // Every lookup in this labelled block sets id before searching, so breaking out leaves id on
    // the failed view. For example, if ad_icon through close_btn are present and default_btn is
    // missing, the error names default_btn.
    missingId: {
      id = R.id.ad_icon;
      CornerImageView adIcon = ViewBindings.findChildViewById(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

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

      id = R.id.app_version_name;
      TextView appVersionName = ViewBindings.findChildViewById(rootView, id);
      if (appVersionName == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.default_btn;
      TextView defaultBtn = ViewBindings.findChildViewById(rootView, id);
      if (defaultBtn == null) {
        break missingId;
      }

      id = R.id.fl_shake_group;
      FrameLayout flShakeGroup = ViewBindings.findChildViewById(rootView, id);
      if (flShakeGroup == null) {
        break missingId;
      }

      id = R.id.mtv_app_author_name;
      TextView mtvAppAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (mtvAppAuthorName == null) {
        break missingId;
      }

      id = R.id.mtv_app_permissions;
      TextView mtvAppPermissions = ViewBindings.findChildViewById(rootView, id);
      if (mtvAppPermissions == null) {
        break missingId;
      }

      id = R.id.mtv_app_policy;
      TextView mtvAppPolicy = ViewBindings.findChildViewById(rootView, id);
      if (mtvAppPolicy == null) {
        break missingId;
      }

      id = R.id.mtv_title;
      TextView mtvTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtvTitle == null) {
        break missingId;
      }

      id = R.id.title_container;
      // Typed as RelativeLayout, the same type as the root, but held as a separate required child
      // found by its own id.
      RelativeLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The root cast throws ClassCastException
      // if the layout's root is not a RelativeLayout.
      return new GmCusViewStyle29Binding((RelativeLayout) rootView, adIcon, adSubtitle, adTag,
          advancedViewContainer, appVersionName, closeBtn, defaultBtn, flShakeGroup,
          mtvAppAuthorName, mtvAppPermissions, mtvAppPolicy, mtvTitle, titleContainer);
    }
    // getResourceName turns the failing int id back into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
