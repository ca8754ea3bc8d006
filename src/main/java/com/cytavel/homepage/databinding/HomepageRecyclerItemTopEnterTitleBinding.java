/*
 * Binds the homepage_recycler_item_top_enter_title layout, whose root is a FrameLayout, to final
 * typed fields for its badge, image, Lottie view and label. The inflate overloads build the layout
 * and pass the root to bind. bind checks six children by id in a fixed order and casts each one,
 * then builds the binding through the private constructor. The first child it cannot find stops
 * the lookup and raises a NullPointerException carrying that child's resource name.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.SafeRatioImageView;
import com.cytavel.homepage.widget.SafeRatioLottieView;
import com.jingyao.freight.R;

public final class HomepageRecyclerItemTopEnterTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView badgeIv;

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

  private HomepageRecyclerItemTopEnterTitleBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView badgeIv, @NonNull FrameLayout badgeRootView,
      @NonNull TextView badgeTextView, @NonNull SafeRatioImageView topIv,
      @NonNull SafeRatioLottieView topLottieView, @NonNull TextView topTv) {
    this.rootView = rootView;
    this.badgeIv = badgeIv;
    this.badgeRootView = badgeRootView;
    this.badgeTextView = badgeTextView;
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
  public static HomepageRecyclerItemTopEnterTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to derive layout params from; the caller must attach the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageRecyclerItemTopEnterTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent shapes the layout params
    // only; the manual addView below then needs a non-null parent.
    View root = inflater.inflate(R.layout.homepage_recycler_item_top_enter_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageRecyclerItemTopEnterTitleBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in this order, and it decides which id is reported when several children are
      // absent.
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

      // Casting the root happens last, so a root of the wrong type surfaces as ClassCastException
      // only once all six children exist.
      return new HomepageRecyclerItemTopEnterTitleBinding((FrameLayout) rootView, badgeIv,
          badgeRootView, badgeTextView, topIv, topLottieView, topTv);
    }
    // getResourceName expands the failing id to its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
