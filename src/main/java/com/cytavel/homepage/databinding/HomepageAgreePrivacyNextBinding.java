/*
 * Binds a ConstraintLayout layout holding four TextViews found by the snake_case IDs agreement_tv,
 * content_tv, sign_out_tv and title_tv, which map to the camelCase fields. inflate builds the tree
 * without attaching through the inflater. bind then returns the binding or throws naming the
 * missing ID.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageAgreePrivacyNextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found through the agreement_tv ID; the other three fields follow the same
   * snake_case-to-camelCase pattern.
   */
  @NonNull
  public final TextView agreementTv;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView signOutTv;

  @NonNull
  public final TextView titleTv;

  private HomepageAgreePrivacyNextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView agreementTv, @NonNull TextView contentTv, @NonNull TextView signOutTv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.agreementTv = agreementTv;
    this.contentTv = contentTv;
    this.signOutTv = signOutTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageAgreePrivacyNextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageAgreePrivacyNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; with attachToParent true the view is added by
    // addView, so parent must then be non-null.
    View root = inflater.inflate(R.layout.homepage_agree_privacy_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageAgreePrivacyNextBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order agreement, content, sign-out, title; if both content_tv and
    // title_tv were missing, the exception would name content_tv because it is checked first.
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

      // A top view that is not a ConstraintLayout fails this cast with ClassCastException.
      return new HomepageAgreePrivacyNextBinding((ConstraintLayout) rootView, agreementTv, contentTv,
          signOutTv, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
