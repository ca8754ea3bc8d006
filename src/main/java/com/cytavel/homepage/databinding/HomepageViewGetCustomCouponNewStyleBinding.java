/*
 * Wraps one inflated coupon layout and exposes its sixteen named child views as typed, final
 * fields. Instances come only from the static factories: inflate builds the view tree from the
 * layout resource and passes it to bind, and bind resolves every child by id before it calls the
 * private constructor. bind stops at the first id it cannot find and throws, so any binding that
 * exists has every field filled. The fields are set once, and getRoot returns the same
 * ConstraintLayout that was bound.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cytavel.ui.layout.HMUIRelativeLayout;
import com.jingyao.freight.R;

public final class HomepageViewGetCustomCouponNewStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HMUIRelativeLayout container;

  @NonNull
  public final ConstraintLayout contentContainer;

  /**
   * Filled from the view with id couponActionCL, not couponActionLayout, so a change to that id in
   * the layout must be matched in bind.
   */
  @NonNull
  public final ConstraintLayout couponActionLayout;

  @NonNull
  public final TextView couponActionTv;

  @NonNull
  public final ConstraintLayout couponContent;

  @NonNull
  public final TextView couponContentDiscountTv;

  @NonNull
  public final TextView couponContentMoneyTv;

  @NonNull
  public final TextView couponContentRmbTv;

  @NonNull
  public final TextView couponContentSubTitleTv;

  @NonNull
  public final TextView couponContentTitleTv;

  @NonNull
  public final TextView couponCountTv;

  @NonNull
  public final Guideline couponGuideline;

  @NonNull
  public final RecyclerView couponRecyclerView;

  @NonNull
  public final TextView couponTitleTv;

  @NonNull
  public final ConstraintLayout moneyContainer;

  @NonNull
  public final RelativeLayout titleRelative;

  /**
   * Private, so bind is the only caller; it stores each reference as given, and bind passes only
   * views it has checked for null.
   */
  private HomepageViewGetCustomCouponNewStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull HMUIRelativeLayout container, @NonNull ConstraintLayout contentContainer,
      @NonNull ConstraintLayout couponActionLayout, @NonNull TextView couponActionTv,
      @NonNull ConstraintLayout couponContent, @NonNull TextView couponContentDiscountTv,
      @NonNull TextView couponContentMoneyTv, @NonNull TextView couponContentRmbTv,
      @NonNull TextView couponContentSubTitleTv, @NonNull TextView couponContentTitleTv,
      @NonNull TextView couponCountTv, @NonNull Guideline couponGuideline,
      @NonNull RecyclerView couponRecyclerView, @NonNull TextView couponTitleTv,
      @NonNull ConstraintLayout moneyContainer, @NonNull RelativeLayout titleRelative) {
    this.rootView = rootView;
    this.container = container;
    this.contentContainer = contentContainer;
    this.couponActionLayout = couponActionLayout;
    this.couponActionTv = couponActionTv;
    this.couponContent = couponContent;
    this.couponContentDiscountTv = couponContentDiscountTv;
    this.couponContentMoneyTv = couponContentMoneyTv;
    this.couponContentRmbTv = couponContentRmbTv;
    this.couponContentSubTitleTv = couponContentSubTitleTv;
    this.couponContentTitleTv = couponContentTitleTv;
    this.couponCountTv = couponCountTv;
    this.couponGuideline = couponGuideline;
    this.couponRecyclerView = couponRecyclerView;
    this.couponTitleTv = couponTitleTv;
    this.moneyContainer = moneyContainer;
    this.titleRelative = titleRelative;
  }

  /**
   * Returns the ConstraintLayout given to the constructor, which is the view passed to bind or the
   * one inflate produced.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * unattached until the caller adds it.
   */
  @NonNull
  public static HomepageViewGetCustomCouponNewStyleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, adds it to parent only on request, then binds it. When attachToParent is
   * true, parent must not be null, because addView is called on it directly.
   */
  @NonNull
  public static HomepageViewGetCustomCouponNewStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params from it, while false
    // stops the inflater from attaching the view itself; attaching is left to the step below.
    View root = inflater.inflate(R.layout.homepage_view_get_custom_coupon_new_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws while the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Looks up each required child under rootView in the order below and builds the binding only if
   * all sixteen are found. findViewById also matches rootView itself, so an id placed on the root
   * still counts.
   */
  @NonNull
  public static HomepageViewGetCustomCouponNewStyleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path,
    // with id still holding the id that was not found.
    missingId: {
      id = R.id.container;
      HMUIRelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.contentContainer;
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

      id = R.id.couponContent;
      ConstraintLayout couponContent = rootView.findViewById(id);
      if (couponContent == null) {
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

      id = R.id.couponCountTv;
      TextView couponCountTv = rootView.findViewById(id);
      if (couponCountTv == null) {
        break missingId;
      }

      id = R.id.couponGuideline;
      Guideline couponGuideline = rootView.findViewById(id);
      if (couponGuideline == null) {
        break missingId;
      }

      id = R.id.couponRecyclerView;
      RecyclerView couponRecyclerView = rootView.findViewById(id);
      if (couponRecyclerView == null) {
        break missingId;
      }

      id = R.id.couponTitleTv;
      TextView couponTitleTv = rootView.findViewById(id);
      if (couponTitleTv == null) {
        break missingId;
      }

      id = R.id.moneyContainer;
      ConstraintLayout moneyContainer = rootView.findViewById(id);
      if (moneyContainer == null) {
        break missingId;
      }

      id = R.id.titleRelative;
      RelativeLayout titleRelative = rootView.findViewById(id);
      if (titleRelative == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new HomepageViewGetCustomCouponNewStyleBinding((ConstraintLayout) rootView, container,
          contentContainer, couponActionLayout, couponActionTv, couponContent,
          couponContentDiscountTv, couponContentMoneyTv, couponContentRmbTv, couponContentSubTitleTv,
          couponContentTitleTv, couponCountTv, couponGuideline, couponRecyclerView, couponTitleTv,
          moneyContainer, titleRelative);
    }
    // Resources.getResourceName turns the int id into package:type/entry form; for a layout
    // lacking couponCountTv, for example, the name ends in id/couponCountTv.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported, even when later ones are also
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
