/*
 * Binds the homepage_progress_order_popup layout: a ConstraintLayout root plus five required
 * children, namely a RelativeLayout, an ImageView, a RecyclerView, a TextView and a plain View.
 * Inflation through either overload feeds the new root to bind. bind resolves the children in
 * declaration order and passes them to the private constructor. The first absent id aborts the
 * call with a NullPointerException carrying its resource name.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageProgressOrderPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout containerView;

  @NonNull
  public final ImageView ivClosePopup;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView titleTv;

  /**
   * Typed only as View, so bind accepts a widget of any class under the view_bottom id.
   */
  @NonNull
  public final View viewBottom;

  private HomepageProgressOrderPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout containerView, @NonNull ImageView ivClosePopup,
      @NonNull RecyclerView rv, @NonNull TextView titleTv, @NonNull View viewBottom) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.ivClosePopup = ivClosePopup;
    this.rv = rv;
    this.titleTv = titleTv;
    this.viewBottom = viewBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageProgressOrderPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageProgressOrderPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and attached afterwards, so the returned view is always the
    // layout root. Passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.homepage_progress_order_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageProgressOrderPopupBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.containerView;
      RelativeLayout containerView = rootView.findViewById(id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.iv_close_popup;
      ImageView ivClosePopup = rootView.findViewById(id);
      if (ivClosePopup == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      View viewBottom = rootView.findViewById(id);
      if (viewBottom == null) {
        break missingId;
      }

      // Runs only when all five lookups succeed; the root must be a ConstraintLayout or the cast
      // throws ClassCastException.
      return new HomepageProgressOrderPopupBinding((ConstraintLayout) rootView, containerView,
          ivClosePopup, rv, titleTv, viewBottom);
    }
    // id still holds the id of the lookup that failed. For example, if titleTv and view_bottom are
    // both absent, titleTv is reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
