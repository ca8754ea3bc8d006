/*
 * Holds final references to ten views inside a ConstraintLayout coupon list item, three of them
 * nested ConstraintLayouts. Both inflate overloads create the tree without attaching it and then
 * call bind, which looks up each child under its ID and either returns a complete binding or
 * throws naming the first absent ID. Unlike the detail binding, bind here requires a subtitle and
 * a money container but does not look up an action image, comment or use-time view.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageItemViewGetCustomCouponListBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout contentContainer;

  /**
   * Resolved from R.id.couponActionCL, the same ID name the detail binding uses for its action
   * area; a missing view is reported as couponActionCL.
   */
  public final ConstraintLayout couponActionLayout;

  public final TextView couponActionTv;

  public final TextView couponContentDiscountTv;

  public final TextView couponContentMoneyTv;

  public final TextView couponContentRmbTv;

  public final TextView couponContentSubTitleTv;

  public final TextView couponContentTitleTv;

  public final Guideline couponGuideline;

  /**
   * Looked up last, so it is searched only once every earlier view was found.
   */
  public final ConstraintLayout moneyContainer;

  private HomepageItemViewGetCustomCouponListBinding(ConstraintLayout rootView,
      ConstraintLayout contentContainer, ConstraintLayout couponActionLayout,
      TextView couponActionTv, TextView couponContentDiscountTv, TextView couponContentMoneyTv,
      TextView couponContentRmbTv, TextView couponContentSubTitleTv, TextView couponContentTitleTv,
      Guideline couponGuideline, ConstraintLayout moneyContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.couponActionLayout = couponActionLayout;
    this.couponActionTv = couponActionTv;
    this.couponContentDiscountTv = couponContentDiscountTv;
    this.couponContentMoneyTv = couponContentMoneyTv;
    this.couponContentRmbTv = couponContentRmbTv;
    this.couponContentSubTitleTv = couponContentSubTitleTv;
    this.couponContentTitleTv = couponContentTitleTv;
    this.couponGuideline = couponGuideline;
    this.moneyContainer = moneyContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static HomepageItemViewGetCustomCouponListBinding inflate(LayoutInflater inflater) {
    // A null parent means the root is inflated detached and without layout params from any parent.
    return inflate(inflater, null, false);
  }

  public static HomepageItemViewGetCustomCouponListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.homepage_item_view_get_custom_coupon_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomepageItemViewGetCustomCouponListBinding bind(View rootView) {
    int id;
    // id is reassigned before every findViewById so that the error path after the block reports
    // the view that was missing, not one that was found.
    missingId: {
      id = R.id.contentContainer;
      // findViewById also checks the root itself, so an ID set on the root would satisfy this
      // lookup too.
      ConstraintLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.couponActionCL;
      ConstraintLayout couponActionLayout = rootView.findViewById(id);
      if (couponActionLayout == null) {
        break missingId;
      }

      id = R.id.couponActionTv;
      TextView couponActionTv = rootView.findViewById(id);
      if (couponActionTv == null) {
        break missingId;
      }

      id = R.id.couponContentDiscountTv;
      TextView couponContentDiscountTv = rootView.findViewById(id);
      if (couponContentDiscountTv == null) {
        break missingId;
      }

      id = R.id.couponContentMoneyTv;
      TextView couponContentMoneyTv = rootView.findViewById(id);
      if (couponContentMoneyTv == null) {
        break missingId;
      }

      id = R.id.couponContentRmbTv;
      TextView couponContentRmbTv = rootView.findViewById(id);
      if (couponContentRmbTv == null) {
        break missingId;
      }

      id = R.id.couponContentSubTitleTv;
      TextView couponContentSubTitleTv = rootView.findViewById(id);
      if (couponContentSubTitleTv == null) {
        break missingId;
      }

      id = R.id.couponContentTitleTv;
      TextView couponContentTitleTv = rootView.findViewById(id);
      if (couponContentTitleTv == null) {
        break missingId;
      }

      id = R.id.couponGuideline;
      Guideline couponGuideline = rootView.findViewById(id);
      if (couponGuideline == null) {
        break missingId;
      }

      id = R.id.moneyContainer;
      ConstraintLayout moneyContainer = rootView.findViewById(id);
      if (moneyContainer == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null; the root cast can still throw
      // ClassCastException if the root is not a ConstraintLayout.
      return new HomepageItemViewGetCustomCouponListBinding((ConstraintLayout) rootView,
          contentContainer, couponActionLayout, couponActionTv, couponContentDiscountTv,
          couponContentMoneyTv, couponContentRmbTv, couponContentSubTitleTv, couponContentTitleTv,
          couponGuideline, moneyContainer);
    }
    // If contentContainer is missing, the very first lookup breaks, no other view is searched and
    // the message names contentContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
