/*
 * Binds the third coupon layout style: it resolves fourteen child views by id and keeps them as
 * final fields beside the ConstraintLayout root. inflate creates the tree from the layout resource
 * and hands it to bind. bind checks each child in turn and throws on the first one it cannot find,
 * so a binding is only ever returned complete.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cytavel.ui.layout.HMUIRelativeLayout;
import com.jingyao.freight.R;

public final class HomepageViewGetCustomCouponStyle3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HMUIRelativeLayout container;

  @NonNull
  public final TextView couponAction;

  @NonNull
  public final ConstraintLayout couponContent;

  @NonNull
  public final TextView couponContentMoney;

  @NonNull
  public final TextView couponContentRmb;

  @NonNull
  public final TextView couponContentSubTitle;

  @NonNull
  public final TextView couponContentTitle;

  @NonNull
  public final Guideline couponGuideline;

  @NonNull
  public final TextView couponSubMoney;

  @NonNull
  public final TextView couponSubTag;

  /**
   * A ConstraintLayout with its own id, separate from the couponContentSubTitle text and from
   * couponSubtitleLayout.
   */
  @NonNull
  public final ConstraintLayout couponSubtitle;

  @NonNull
  public final TextView couponSubtitleFrom;

  @NonNull
  public final ConstraintLayout couponSubtitleLayout;

  @NonNull
  public final TextView couponTitle;

  /**
   * Only bind calls this, after each argument has been found, so no field is ever null.
   */
  private HomepageViewGetCustomCouponStyle3Binding(@NonNull ConstraintLayout rootView,
      @NonNull HMUIRelativeLayout container, @NonNull TextView couponAction,
      @NonNull ConstraintLayout couponContent, @NonNull TextView couponContentMoney,
      @NonNull TextView couponContentRmb, @NonNull TextView couponContentSubTitle,
      @NonNull TextView couponContentTitle, @NonNull Guideline couponGuideline,
      @NonNull TextView couponSubMoney, @NonNull TextView couponSubTag,
      @NonNull ConstraintLayout couponSubtitle, @NonNull TextView couponSubtitleFrom,
      @NonNull ConstraintLayout couponSubtitleLayout, @NonNull TextView couponTitle) {
    this.rootView = rootView;
    this.container = container;
    this.couponAction = couponAction;
    this.couponContent = couponContent;
    this.couponContentMoney = couponContentMoney;
    this.couponContentRmb = couponContentRmb;
    this.couponContentSubTitle = couponContentSubTitle;
    this.couponContentTitle = couponContentTitle;
    this.couponGuideline = couponGuideline;
    this.couponSubMoney = couponSubMoney;
    this.couponSubTag = couponSubTag;
    this.couponSubtitle = couponSubtitle;
    this.couponSubtitleFrom = couponSubtitleFrom;
    this.couponSubtitleLayout = couponSubtitleLayout;
    this.couponTitle = couponTitle;
  }

  /**
   * Hands back the root this binding was built on; callers add or show this view, not the children
   * alone.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attach, so the caller gets a detached tree with no container layout
   * params.
   */
  @NonNull
  public static HomepageViewGetCustomCouponStyle3Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds. Passing true with a null parent fails at addView.
   */
  @NonNull
  public static HomepageViewGetCustomCouponStyle3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attach false lets the inflater size the root's layout params for that
    // container without adding it yet.
    View root = inflater.inflate(R.layout.homepage_view_get_custom_coupon_style3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the fourteen children in the fixed order below; the first null lookup decides which
   * id the error names.
   */
  @NonNull
  public static HomepageViewGetCustomCouponStyle3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the constructor and leaves id set to the view that was not
    // found.
    missingId: {
      id = R.id.container;
      HMUIRelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.couponAction;
      TextView couponAction = rootView.findViewById(id);
      if (couponAction == null) {
        break missingId;
      }

      id = R.id.couponContent;
      ConstraintLayout couponContent = rootView.findViewById(id);
      if (couponContent == null) {
        break missingId;
      }

      id = R.id.couponContentMoney;
      TextView couponContentMoney = rootView.findViewById(id);
      if (couponContentMoney == null) {
        break missingId;
      }

      id = R.id.couponContentRmb;
      TextView couponContentRmb = rootView.findViewById(id);
      if (couponContentRmb == null) {
        break missingId;
      }

      id = R.id.couponContentSubTitle;
      TextView couponContentSubTitle = rootView.findViewById(id);
      if (couponContentSubTitle == null) {
        break missingId;
      }

      id = R.id.couponContentTitle;
      TextView couponContentTitle = rootView.findViewById(id);
      if (couponContentTitle == null) {
        break missingId;
      }

      id = R.id.couponGuideline;
      Guideline couponGuideline = rootView.findViewById(id);
      if (couponGuideline == null) {
        break missingId;
      }

      id = R.id.couponSubMoney;
      TextView couponSubMoney = rootView.findViewById(id);
      if (couponSubMoney == null) {
        break missingId;
      }

      id = R.id.couponSubTag;
      TextView couponSubTag = rootView.findViewById(id);
      if (couponSubTag == null) {
        break missingId;
      }

      id = R.id.couponSubtitle;
      ConstraintLayout couponSubtitle = rootView.findViewById(id);
      if (couponSubtitle == null) {
        break missingId;
      }

      id = R.id.couponSubtitleFrom;
      TextView couponSubtitleFrom = rootView.findViewById(id);
      if (couponSubtitleFrom == null) {
        break missingId;
      }

      id = R.id.couponSubtitleLayout;
      ConstraintLayout couponSubtitleLayout = rootView.findViewById(id);
      if (couponSubtitleLayout == null) {
        break missingId;
      }

      id = R.id.couponTitle;
      TextView couponTitle = rootView.findViewById(id);
      if (couponTitle == null) {
        break missingId;
      }

      // Only reached once all fourteen lookups have returned a view.
      return new HomepageViewGetCustomCouponStyle3Binding((ConstraintLayout) rootView, container,
          couponAction, couponContent, couponContentMoney, couponContentRmb, couponContentSubTitle,
          couponContentTitle, couponGuideline, couponSubMoney, couponSubTag, couponSubtitle,
          couponSubtitleFrom, couponSubtitleLayout, couponTitle);
    }
    // getResourceName gives the id in package:type/entry form, so a missing couponSubTag shows up
    // as a name ending in id/couponSubTag.
    String missingId = rootView.getResources().getResourceName(id);
    // Later missing views are not listed; fixing one may reveal the next on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
