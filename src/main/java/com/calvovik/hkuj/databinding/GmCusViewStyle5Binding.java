/*
 * Binds the gm_cus_view_style_5 layout, whose root is a RelativeLayout, to nine typed child
 * fields, among them the library types ResizeFrameLayout and CornerImageView. Either inflate
 * overload builds the tree and calls bind. bind finds each child by id in a fixed order and passes
 * them all, with the root, to the private constructor. The binding holds only references, so
 * changes made through its fields act directly on the inflated views.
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

public final class GmCusViewStyle5Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ResizeFrameLayout flAdImg;

  @NonNull
  public final FrameLayout flAdImgContainer;

  @NonNull
  public final FrameLayout flShakeGroup;

  @NonNull
  public final CornerImageView ivAdIcon;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final TextView tvAdBtn;

  @NonNull
  public final TextView tvAdIconName;

  @NonNull
  public final TextView tvAdTitle;

  private GmCusViewStyle5Binding(@NonNull RelativeLayout rootView, @NonNull ImageView closeBtn,
      @NonNull ResizeFrameLayout flAdImg, @NonNull FrameLayout flAdImgContainer,
      @NonNull FrameLayout flShakeGroup, @NonNull CornerImageView ivAdIcon,
      @NonNull ImageView ivTag, @NonNull TextView tvAdBtn, @NonNull TextView tvAdIconName,
      @NonNull TextView tvAdTitle) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.flAdImg = flAdImg;
    this.flAdImgContainer = flAdImgContainer;
    this.flShakeGroup = flShakeGroup;
    this.ivAdIcon = ivAdIcon;
    this.ivTag = ivTag;
    this.tvAdBtn = tvAdBtn;
    this.tvAdIconName = tvAdIconName;
    this.tvAdTitle = tvAdTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmCusViewStyle5Binding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root whose layout_ attributes have not been turned into layout params,
    // since no parent was available to generate them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmCusViewStyle5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root, and the manual
    // addView attaches that same root. A null parent with attachToParent true fails at addView
    // with NullPointerException.
    View root = inflater.inflate(R.layout.gm_cus_view_style_5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmCusViewStyle5Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.close_btn;
      // ViewBindings.findChildViewById searches the views beneath rootView, not rootView itself,
      // and returns null when none carries the id. That null is what routes control to the error
      // path.
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.fl_ad_img;
      ResizeFrameLayout flAdImg = ViewBindings.findChildViewById(rootView, id);
      if (flAdImg == null) {
        break missingId;
      }

      id = R.id.fl_ad_img_container;
      FrameLayout flAdImgContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAdImgContainer == null) {
        break missingId;
      }

      id = R.id.fl_shake_group;
      FrameLayout flShakeGroup = ViewBindings.findChildViewById(rootView, id);
      if (flShakeGroup == null) {
        break missingId;
      }

      id = R.id.iv_ad_icon;
      CornerImageView ivAdIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAdIcon == null) {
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

      id = R.id.tv_ad_icon_name;
      TextView tvAdIconName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdIconName == null) {
        break missingId;
      }

      id = R.id.tv_ad_title;
      TextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null, which is why every public field is
      // non-null once a binding exists.
      return new GmCusViewStyle5Binding((RelativeLayout) rootView, closeBtn, flAdImg,
          flAdImgContainer, flShakeGroup, ivAdIcon, ivTag, tvAdBtn, tvAdIconName, tvAdTitle);
    }
    // Only a break leads here, and id still holds the failing lookup. For example, with iv_tag
    // missing after five successes, the message ends in id/iv_tag and the last three ids go
    // unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
