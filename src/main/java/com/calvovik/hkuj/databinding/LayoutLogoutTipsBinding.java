/*
 * Holds typed references to the fourteen required views of the layout_logout_tips layout, whose
 * root is a ConstraintLayout. Both inflate overloads build the view tree and hand its root to
 * bind. bind looks up every view by id in a fixed order, then either builds the holder or throws,
 * naming the first id it could not find. All fields are final and set once in the private
 * constructor, so a caller gets a full set of non-null references or an exception, never a partial
 * holder.
 */
package com.calvovik.hkuj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvovik.hkuj.R;

public final class LayoutLogoutTipsBinding implements ViewBinding {
  /**
   * Root of the inflated tree; it is kept private and exposed only through getRoot, which returns
   * the concrete ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancelCancel;

  @NonNull
  public final TextView btnCancelOk;

  @NonNull
  public final TextView btnLogoutedExit;

  @NonNull
  public final TextView btnLogoutingCancel;

  @NonNull
  public final TextView btnLogoutingExit;

  @NonNull
  public final TextView tvCancelConfirmTitle;

  @NonNull
  public final TextView tvCancelDesc;

  @NonNull
  public final TextView tvLogoutedDesc;

  @NonNull
  public final TextView tvLogoutedTitle;

  @NonNull
  public final TextView tvLogoutingDesc;

  @NonNull
  public final TextView tvLogoutingTitle;

  /**
   * The three containers are typed as concrete layout classes (two RelativeLayout, one
   * LinearLayout), so the view under each id must be of that class or a subclass, or the typed
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout viewCancelConfirm;

  @NonNull
  public final LinearLayout viewLogouted;

  @NonNull
  public final RelativeLayout viewLogouting;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private LayoutLogoutTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancelCancel, @NonNull TextView btnCancelOk,
      @NonNull TextView btnLogoutedExit, @NonNull TextView btnLogoutingCancel,
      @NonNull TextView btnLogoutingExit, @NonNull TextView tvCancelConfirmTitle,
      @NonNull TextView tvCancelDesc, @NonNull TextView tvLogoutedDesc,
      @NonNull TextView tvLogoutedTitle, @NonNull TextView tvLogoutingDesc,
      @NonNull TextView tvLogoutingTitle, @NonNull RelativeLayout viewCancelConfirm,
      @NonNull LinearLayout viewLogouted, @NonNull RelativeLayout viewLogouting) {
    this.rootView = rootView;
    this.btnCancelCancel = btnCancelCancel;
    this.btnCancelOk = btnCancelOk;
    this.btnLogoutedExit = btnLogoutedExit;
    this.btnLogoutingCancel = btnLogoutingCancel;
    this.btnLogoutingExit = btnLogoutingExit;
    this.tvCancelConfirmTitle = tvCancelConfirmTitle;
    this.tvCancelDesc = tvCancelDesc;
    this.tvLogoutedDesc = tvLogoutedDesc;
    this.tvLogoutedTitle = tvLogoutedTitle;
    this.tvLogoutingDesc = tvLogoutingDesc;
    this.tvLogoutingTitle = tvLogoutingTitle;
    this.viewCancelConfirm = viewCancelConfirm;
    this.viewLogouted = viewLogouted;
    this.viewLogouting = viewLogouting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLogoutTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params on the root in the XML are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLogoutTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.layout_logout_tips, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLogoutTipsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so if several views are missing only the first in this sequence
      // is reported; findChildViewById searches the views below rootView, not rootView itself.
      id = R.id.btn_cancel_cancel;
      TextView btnCancelCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelCancel == null) {
        break missingId;
      }

      id = R.id.btn_cancel_ok;
      TextView btnCancelOk = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelOk == null) {
        break missingId;
      }

      id = R.id.btn_logouted_exit;
      TextView btnLogoutedExit = ViewBindings.findChildViewById(rootView, id);
      if (btnLogoutedExit == null) {
        break missingId;
      }

      id = R.id.btn_logouting_cancel;
      TextView btnLogoutingCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnLogoutingCancel == null) {
        break missingId;
      }

      id = R.id.btn_logouting_exit;
      TextView btnLogoutingExit = ViewBindings.findChildViewById(rootView, id);
      if (btnLogoutingExit == null) {
        break missingId;
      }

      id = R.id.tv_cancel_confirm_title;
      TextView tvCancelConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelConfirmTitle == null) {
        break missingId;
      }

      id = R.id.tv_cancel_desc;
      TextView tvCancelDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelDesc == null) {
        break missingId;
      }

      id = R.id.tv_logouted_desc;
      TextView tvLogoutedDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutedDesc == null) {
        break missingId;
      }

      id = R.id.tv_logouted_title;
      TextView tvLogoutedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutedTitle == null) {
        break missingId;
      }

      id = R.id.tv_logouting_desc;
      TextView tvLogoutingDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutingDesc == null) {
        break missingId;
      }

      id = R.id.tv_logouting_title;
      TextView tvLogoutingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutingTitle == null) {
        break missingId;
      }

      id = R.id.view_cancel_confirm;
      RelativeLayout viewCancelConfirm = ViewBindings.findChildViewById(rootView, id);
      if (viewCancelConfirm == null) {
        break missingId;
      }

      id = R.id.view_logouted;
      LinearLayout viewLogouted = ViewBindings.findChildViewById(rootView, id);
      if (viewLogouted == null) {
        break missingId;
      }

      id = R.id.view_logouting;
      RelativeLayout viewLogouting = ViewBindings.findChildViewById(rootView, id);
      if (viewLogouting == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new LayoutLogoutTipsBinding((ConstraintLayout) rootView, btnCancelCancel, btnCancelOk,
          btnLogoutedExit, btnLogoutingCancel, btnLogoutingExit, tvCancelConfirmTitle,
          tvCancelDesc, tvLogoutedDesc, tvLogoutedTitle, tvLogoutingDesc, tvLogoutingTitle,
          viewCancelConfirm, viewLogouted, viewLogouting);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full name, e.g.
    // com.calvovik.hkuj:id/btn_cancel_ok, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
