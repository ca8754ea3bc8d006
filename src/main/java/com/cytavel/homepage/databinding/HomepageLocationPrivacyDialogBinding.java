/*
 * Binds a dialog layout rooted in a ConstraintLayout and holds four text views: title, content,
 * agreement and sign-out. Its IDs use snake_case names such as sign_out_tv while the fields use
 * camelCase, so error messages show the snake_case resource name. bind checks agreement, content,
 * sign-out and title in that order and throws on the first absent one; otherwise the root is cast
 * and all four are stored.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageLocationPrivacyDialogBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView agreementTv;

  public final TextView contentTv;

  public final TextView signOutTv;

  public final TextView titleTv;

  private HomepageLocationPrivacyDialogBinding(ConstraintLayout rootView, TextView agreementTv,
      TextView contentTv, TextView signOutTv, TextView titleTv) {
    this.rootView = rootView;
    this.agreementTv = agreementTv;
    this.contentTv = contentTv;
    this.signOutTv = signOutTv;
    this.titleTv = titleTv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static HomepageLocationPrivacyDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomepageLocationPrivacyDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent can shape the layout params; addView runs only when
    // attachToParent is true and needs a non-null parent.
    View root = inflater.inflate(R.layout.homepage_location_privacy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomepageLocationPrivacyDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.agreement_tv;
      TextView agreementTv = rootView.findViewById(id);
      if (agreementTv == null) {
        break missingId;
      }

      id = R.id.content_tv;
      TextView contentTv = rootView.findViewById(id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.sign_out_tv;
      TextView signOutTv = rootView.findViewById(id);
      if (signOutTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      return new HomepageLocationPrivacyDialogBinding((ConstraintLayout) rootView, agreementTv,
          contentTv, signOutTv, titleTv);
    }
    // If sign_out_tv is absent, id holds R.id.sign_out_tv and the message ends in id/sign_out_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
