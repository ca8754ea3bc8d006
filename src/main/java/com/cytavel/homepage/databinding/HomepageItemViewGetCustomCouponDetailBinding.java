/*
 * Holds final references to ten child views of a ConstraintLayout coupon detail item: an action
 * area with an image and a label, a comment text, discount, money and currency texts, a title, a
 * use-time text and a Guideline. Callers get an instance from inflate, which builds the tree
 * unattached and passes it to bind, or call bind on a view tree they already have. bind fills the
 * fields only when all ten IDs resolve and otherwise throws, so code holding a binding can read
 * any field without null checks.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageItemViewGetCustomCouponDetailBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Resolved from R.id.couponActionCL, so an error for this view names couponActionCL rather than
   * couponActionLayout.
   */
  public final ConstraintLayout couponActionLayout;

  public final ImageView couponActionIv;

  public final TextView couponActionTv;

  public final TextView couponCommentTv;

  public final TextView couponContentDiscountTv;

  public final TextView couponContentMoneyTv;

  public final TextView couponContentRmbTv;

  public final TextView couponContentTitleTv;

  /**
   * A Guideline is a ConstraintLayout helper view; it is required here like the others, so a
   * layout without it makes bind throw even if every other view exists.
   */
  public final Guideline couponGuideline;

  public final TextView couponUseTimeTv;

  private HomepageItemViewGetCustomCouponDetailBinding(ConstraintLayout rootView,
      ConstraintLayout couponActionLayout, ImageView couponActionIv, TextView couponActionTv,
      TextView couponCommentTv, TextView couponContentDiscountTv, TextView couponContentMoneyTv,
      TextView couponContentRmbTv, TextView couponContentTitleTv, Guideline couponGuideline,
      TextView couponUseTimeTv) {
    this.rootView = rootView;
    this.couponActionLayout = couponActionLayout;
    this.couponActionIv = couponActionIv;
    this.couponActionTv = couponActionTv;
    this.couponCommentTv = couponCommentTv;
    this.couponContentDiscountTv = couponContentDiscountTv;
    this.couponContentMoneyTv = couponContentMoneyTv;
    this.couponContentRmbTv = couponContentRmbTv;
    this.couponContentTitleTv = couponContentTitleTv;
    this.couponGuideline = couponGuideline;
    this.couponUseTimeTv = couponUseTimeTv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static HomepageItemViewGetCustomCouponDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomepageItemViewGetCustomCouponDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params fit the parent, then attaches by
    // hand only when asked; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.homepage_item_view_get_custom_coupon_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomepageItemViewGetCustomCouponDetailBinding bind(View rootView) {
    int id;
    // Ten lookups run in the order below; the first null breaks out with id still set to that
    // view's ID, and no later lookup runs.
    missingId: {
      id = R.id.couponActionCL;
      ConstraintLayout couponActionLayout = rootView.findViewById(id);
      if (couponActionLayout == null) {
        break missingId;
      }

      id = R.id.couponActionIv;
      ImageView couponActionIv = rootView.findViewById(id);
      if (couponActionIv == null) {
        break missingId;
      }

      id = R.id.couponActionTv;
      TextView couponActionTv = rootView.findViewById(id);
      if (couponActionTv == null) {
        break missingId;
      }

      id = R.id.couponCommentTv;
      TextView couponCommentTv = rootView.findViewById(id);
      if (couponCommentTv == null) {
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

      id = R.id.couponUseTimeTv;
      TextView couponUseTimeTv = rootView.findViewById(id);
      if (couponUseTimeTv == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a root that is not a ConstraintLayout but has
      // every child throws ClassCastException rather than the missing-view error.
      return new HomepageItemViewGetCustomCouponDetailBinding((ConstraintLayout) rootView,
          couponActionLayout, couponActionIv, couponActionTv, couponCommentTv,
          couponContentDiscountTv, couponContentMoneyTv, couponContentRmbTv, couponContentTitleTv,
          couponGuideline, couponUseTimeTv);
    }
    // For a missing couponUseTimeTv, the nine lookups before it succeed, id ends as
    // R.id.couponUseTimeTv and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
