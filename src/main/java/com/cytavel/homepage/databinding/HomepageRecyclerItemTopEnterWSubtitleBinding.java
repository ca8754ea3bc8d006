/*
 * Binds the homepage_recycler_item_top_enter_w_subtitle layout to typed fields. Beyond the badge,
 * image, Lottie view and label of the other top-enter items, it also holds an arrow image, a
 * subtitle text and a LinearLayout with id titleRootView. Either inflate overload inflates the
 * layout and passes the root to bind. bind looks up nine children in a fixed order, casts each to
 * its declared type and builds the binding. The first child it cannot find makes bind throw a
 * NullPointerException that names that id.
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
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.SafeRatioImageView;
import com.cytavel.homepage.widget.SafeRatioLottieView;
import com.jingyao.freight.R;

public final class HomepageRecyclerItemTopEnterWSubtitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrowIv;

  @NonNull
  public final ImageView badgeIv;

  @NonNull
  public final FrameLayout badgeRootView;

  @NonNull
  public final TextView badgeTextView;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final LinearLayout titleRootView;

  @NonNull
  public final SafeRatioImageView topIv;

  @NonNull
  public final SafeRatioLottieView topLottieView;

  @NonNull
  public final TextView topTv;

  private HomepageRecyclerItemTopEnterWSubtitleBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView arrowIv, @NonNull ImageView badgeIv, @NonNull FrameLayout badgeRootView,
      @NonNull TextView badgeTextView, @NonNull TextView subTitleTv,
      @NonNull LinearLayout titleRootView, @NonNull SafeRatioImageView topIv,
      @NonNull SafeRatioLottieView topLottieView, @NonNull TextView topTv) {
    this.rootView = rootView;
    this.arrowIv = arrowIv;
    this.badgeIv = badgeIv;
    this.badgeRootView = badgeRootView;
    this.badgeTextView = badgeTextView;
    this.subTitleTv = subTitleTv;
    this.titleRootView = titleRootView;
    this.topIv = topIv;
    this.topLottieView = topLottieView;
    this.topTv = topTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageRecyclerItemTopEnterWSubtitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the result has no parent-derived layout
    // params and is not in any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageRecyclerItemTopEnterWSubtitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built for it; the view is attached by the
    // addView call below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_recycler_item_top_enter_w_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageRecyclerItemTopEnterWSubtitleBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Checks start with arrowIv, so if both it and a later child are absent, only arrowIv is
      // reported.
      id = R.id.arrowIv;
      ImageView arrowIv = (ImageView) rootView.findViewById(id);
      if (arrowIv == null) {
        break missingId;
      }

      id = R.id.badgeIv;
      ImageView badgeIv = (ImageView) rootView.findViewById(id);
      if (badgeIv == null) {
        break missingId;
      }

      id = R.id.badgeRootView;
      FrameLayout badgeRootView = (FrameLayout) rootView.findViewById(id);
      if (badgeRootView == null) {
        break missingId;
      }

      id = R.id.badgeTextView;
      TextView badgeTextView = (TextView) rootView.findViewById(id);
      if (badgeTextView == null) {
        break missingId;
      }

      // subTitleTv and titleRootView are required like the rest; this layout cannot drop them
      // without bind failing.
      id = R.id.subTitleTv;
      TextView subTitleTv = (TextView) rootView.findViewById(id);
      if (subTitleTv == null) {
        break missingId;
      }

      id = R.id.titleRootView;
      LinearLayout titleRootView = (LinearLayout) rootView.findViewById(id);
      if (titleRootView == null) {
        break missingId;
      }

      id = R.id.topIv;
      SafeRatioImageView topIv = (SafeRatioImageView) rootView.findViewById(id);
      if (topIv == null) {
        break missingId;
      }

      id = R.id.topLottieView;
      SafeRatioLottieView topLottieView = (SafeRatioLottieView) rootView.findViewById(id);
      if (topLottieView == null) {
        break missingId;
      }

      id = R.id.topTv;
      TextView topTv = (TextView) rootView.findViewById(id);
      if (topTv == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all nine lookups succeed, so a root of another
      // type throws ClassCastException here.
      return new HomepageRecyclerItemTopEnterWSubtitleBinding((FrameLayout) rootView, arrowIv,
          badgeIv, badgeRootView, badgeTextView, subTitleTv, titleRootView, topIv, topLottieView,
          topTv);
    }
    // At this point id holds the first child that findViewById could not resolve; its full
    // resource name, ending for example in id/subTitleTv, forms the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
