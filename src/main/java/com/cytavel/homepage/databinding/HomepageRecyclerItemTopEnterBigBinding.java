/*
 * Binds the homepage_recycler_item_top_enter_big layout, rooted at an
 * HMUISelectableRelativeLayout, to seven typed child references. A binding is created through
 * inflate, which inflates without attaching and may then add the root to a parent, or directly
 * through bind for an existing view. In both cases bind performs one findViewById per child. It
 * either returns a fully populated binding or throws a NullPointerException naming the first id it
 * could not find. Its members and ids mirror the common-enter and sub-enter bindings; only the
 * inflated layout resource differs.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.SafeRatioImageView;
import com.cytavel.homepage.widget.SafeRatioLottieView;
import com.cytavel.ui.selectable.HMUISelectableRelativeLayout;
import com.jingyao.freight.R;

/**
 * Fields do not change after construction. Callers reach the children through the public final
 * fields and the root through getRoot.
 */
public final class HomepageRecyclerItemTopEnterBigBinding implements ViewBinding {
  @NonNull
  private final HMUISelectableRelativeLayout rootView;

  @NonNull
  public final ImageView badgeIv;

  @NonNull
  public final RelativeLayout badgeRL;

  @NonNull
  public final FrameLayout badgeRootView;

  @NonNull
  public final TextView badgeTextView;

  @NonNull
  public final SafeRatioImageView topIv;

  @NonNull
  public final SafeRatioLottieView topLottieView;

  @NonNull
  public final TextView topTv;

  private HomepageRecyclerItemTopEnterBigBinding(@NonNull HMUISelectableRelativeLayout rootView,
      @NonNull ImageView badgeIv, @NonNull RelativeLayout badgeRL,
      @NonNull FrameLayout badgeRootView, @NonNull TextView badgeTextView,
      @NonNull SafeRatioImageView topIv, @NonNull SafeRatioLottieView topLottieView,
      @NonNull TextView topTv) {
    this.rootView = rootView;
    this.badgeIv = badgeIv;
    this.badgeRL = badgeRL;
    this.badgeRootView = badgeRootView;
    this.badgeTextView = badgeTextView;
    this.topIv = topIv;
    this.topLottieView = topLottieView;
    this.topTv = topTv;
  }

  /**
   * The return type is narrowed from View to the root's own class, so callers avoid a cast.
   */
  @Override
  @NonNull
  public HMUISelectableRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageRecyclerItemTopEnterBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageRecyclerItemTopEnterBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflater's return value as the inflated root. Attaching with
    // true would return the parent instead, and the cast in bind would then apply to the wrong
    // view.
    View root = inflater.inflate(R.layout.homepage_recycler_item_top_enter_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageRecyclerItemTopEnterBigBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.badgeIv;
      ImageView badgeIv = rootView.findViewById(id);
      if (badgeIv == null) {
        break missingId;
      }

      id = R.id.badgeRL;
      RelativeLayout badgeRL = rootView.findViewById(id);
      if (badgeRL == null) {
        break missingId;
      }

      id = R.id.badgeRootView;
      FrameLayout badgeRootView = rootView.findViewById(id);
      if (badgeRootView == null) {
        break missingId;
      }

      id = R.id.badgeTextView;
      TextView badgeTextView = rootView.findViewById(id);
      if (badgeTextView == null) {
        break missingId;
      }

      id = R.id.topIv;
      SafeRatioImageView topIv = rootView.findViewById(id);
      if (topIv == null) {
        break missingId;
      }

      id = R.id.topLottieView;
      SafeRatioLottieView topLottieView = rootView.findViewById(id);
      if (topLottieView == null) {
        break missingId;
      }

      id = R.id.topTv;
      TextView topTv = rootView.findViewById(id);
      if (topTv == null) {
        break missingId;
      }

      // All seven lookups succeeded here; the root must be an HMUISelectableRelativeLayout or the
      // cast throws ClassCastException.
      return new HomepageRecyclerItemTopEnterBigBinding((HMUISelectableRelativeLayout) rootView,
          badgeIv, badgeRL, badgeRootView, badgeTextView, topIv, topLottieView, topTv);
    }
    // For example, if only topLottieView is absent, the first five checks pass and id holds the
    // topLottieView id when the block exits. The message therefore names topLottieView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
