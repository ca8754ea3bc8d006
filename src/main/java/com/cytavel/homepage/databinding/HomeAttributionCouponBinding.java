/*
 * Holds typed references to the coupon layout's views so callers avoid repeated lookups. Both
 * inflate overloads build the view tree and hand its top view to bind. bind looks up each required
 * child by ID in a fixed order and either returns a binding with all of them or throws naming the
 * first missing ID. The top view is kept as rootView and, cast as a ConstraintLayout, again as the
 * public root field.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

/**
 * Instances are created only by bind, so every public field is non-null once a binding exists.
 */
public final class HomeAttributionCouponBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final FrameLayout btnLeftFl;

  @NonNull
  public final TextView btnRightTv;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final LinearLayout contentRoot;

  @NonNull
  public final RecyclerView contentRv;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final ImageView homeCouponBgIv;

  @NonNull
  public final ImageView homeCouponBottomIv;

  @NonNull
  public final TextView mainTitleTv;

  /**
   * Same reference as rootView, exposed as a field; getRoot returns that same object.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView subTitleTv;

  private HomeAttributionCouponBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnLeft,
      @NonNull FrameLayout btnLeftFl, @NonNull TextView btnRightTv, @NonNull ImageView closeIv,
      @NonNull LinearLayout contentRoot, @NonNull RecyclerView contentRv,
      @NonNull LinearLayout headerView, @NonNull ImageView homeCouponBgIv,
      @NonNull ImageView homeCouponBottomIv, @NonNull TextView mainTitleTv,
      @NonNull ConstraintLayout root, @NonNull TextView subTitleTv) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnLeftFl = btnLeftFl;
    this.btnRightTv = btnRightTv;
    this.closeIv = closeIv;
    this.contentRoot = contentRoot;
    this.contentRv = contentRv;
    this.headerView = headerView;
    this.homeCouponBgIv = homeCouponBgIv;
    this.homeCouponBottomIv = homeCouponBottomIv;
    this.mainTitleTv = mainTitleTv;
    this.root = root;
    this.subTitleTv = subTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeAttributionCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters declared on the top view are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeAttributionCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for parent while returning
    // the layout's own top view; attaching here instead would make inflate return parent, and bind
    // would then search the wrong view.
    View root = inflater.inflate(R.layout.home_attribution_coupon, parent, false);
    // With attachToParent true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeAttributionCouponBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup so the code after the block can name the view that was not
    // found.
    int id;
    // Each lookup jumps out of this block on null; only a full set of views reaches the return.
    missingId: {
      id = R.id.btnLeft;
      TextView btnLeft = rootView.findViewById(id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnLeftFl;
      FrameLayout btnLeftFl = rootView.findViewById(id);
      if (btnLeftFl == null) {
        break missingId;
      }

      id = R.id.btnRightTv;
      TextView btnRightTv = rootView.findViewById(id);
      if (btnRightTv == null) {
        break missingId;
      }

      id = R.id.closeIv;
      ImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.contentRoot;
      LinearLayout contentRoot = rootView.findViewById(id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.contentRv;
      RecyclerView contentRv = rootView.findViewById(id);
      if (contentRv == null) {
        break missingId;
      }

      id = R.id.headerView;
      LinearLayout headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.homeCouponBgIv;
      ImageView homeCouponBgIv = rootView.findViewById(id);
      if (homeCouponBgIv == null) {
        break missingId;
      }

      id = R.id.homeCouponBottomIv;
      ImageView homeCouponBottomIv = rootView.findViewById(id);
      if (homeCouponBottomIv == null) {
        break missingId;
      }

      id = R.id.mainTitleTv;
      TextView mainTitleTv = rootView.findViewById(id);
      if (mainTitleTv == null) {
        break missingId;
      }

      // This is a cast of the top view itself, not a lookup; a top view that is not a
      // ConstraintLayout fails here with ClassCastException, before subTitleTv is checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.subTitleTv;
      TextView subTitleTv = rootView.findViewById(id);
      if (subTitleTv == null) {
        break missingId;
      }

      return new HomeAttributionCouponBinding((ConstraintLayout) rootView, btnLeft, btnLeftFl,
          btnRightTv, closeIv, contentRoot, contentRv, headerView, homeCouponBgIv,
          homeCouponBottomIv, mainTitleTv, root, subTitleTv);
    }
    // getResourceName turns the saved ID into its full package:type/entry name for the message.
    // Because lookups stop at the first null, a missing mainTitleTv is reported even if subTitleTv
    // is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
