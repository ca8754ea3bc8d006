/*
 * Binds the coupon list item layout, whose top view is a FrameLayout, to six typed child
 * references, including a Guideline and a HomeCouponValueView. inflate builds the tree and passes
 * its top view to bind. bind looks each child up by ID in field order and returns a binding only
 * when all six exist; otherwise it throws naming the first ID not found.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.HomeCouponValueView;
import com.jingyao.freight.R;

/**
 * Only bind calls the constructor, so a binding never carries a null field.
 */
public final class HomeAttributionCouponItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView actionTv;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final HomeCouponValueView couponValueView;

  @NonNull
  public final TextView mainTitleTv;

  /**
   * A Guideline is found by ID like any other view, so it must be present in the layout too.
   */
  @NonNull
  public final Guideline rightGuide;

  @NonNull
  public final TextView subTitleTv;

  private HomeAttributionCouponItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView actionTv, @NonNull ConstraintLayout contentView,
      @NonNull HomeCouponValueView couponValueView, @NonNull TextView mainTitleTv,
      @NonNull Guideline rightGuide, @NonNull TextView subTitleTv) {
    this.rootView = rootView;
    this.actionTv = actionTv;
    this.contentView = contentView;
    this.couponValueView = couponValueView;
    this.mainTitleTv = mainTitleTv;
    this.rightGuide = rightGuide;
    this.subTitleTv = subTitleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeAttributionCouponItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeAttributionCouponItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the item's own FrameLayout; attaching, when
    // asked, is done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.home_attribution_coupon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeAttributionCouponItemBinding bind(@NonNull View rootView) {
    int id;
    // Example: if contentView and subTitleTv were both absent, the break after the contentView
    // lookup leaves id set to contentView's ID, and the exception names that one.
    missingId: {
      id = R.id.actionTv;
      TextView actionTv = rootView.findViewById(id);
      if (actionTv == null) {
        break missingId;
      }

      id = R.id.contentView;
      ConstraintLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.couponValueView;
      HomeCouponValueView couponValueView = rootView.findViewById(id);
      if (couponValueView == null) {
        break missingId;
      }

      id = R.id.mainTitleTv;
      TextView mainTitleTv = rootView.findViewById(id);
      if (mainTitleTv == null) {
        break missingId;
      }

      id = R.id.rightGuide;
      Guideline rightGuide = rootView.findViewById(id);
      if (rightGuide == null) {
        break missingId;
      }

      id = R.id.subTitleTv;
      TextView subTitleTv = rootView.findViewById(id);
      if (subTitleTv == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the top view is not a FrameLayout.
      return new HomeAttributionCouponItemBinding((FrameLayout) rootView, actionTv, contentView,
          couponValueView, mainTitleTv, rightGuide, subTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
