/*
 * Binds the homepage_recycler_item_top_enter layout to typed fields, so callers reach its badge,
 * image, Lottie view and label without looking them up again. Both inflate overloads build the
 * layout and pass the root to bind. bind finds each required child by id, casts it to its declared
 * type and hands all of them to the private constructor. A missing id ends in a
 * NullPointerException that names that id. Every field is final and set once, so a binding always
 * reflects the view tree it was built from.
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

public final class HomepageRecyclerItemTopEnterBinding implements ViewBinding {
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

  private HomepageRecyclerItemTopEnterBinding(@NonNull HMUISelectableRelativeLayout rootView,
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

  @Override
  @NonNull
  public HMUISelectableRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageRecyclerItemTopEnterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and the view
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageRecyclerItemTopEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root's layout params for
    // that parent while leaving it detached; attaching is done by hand below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_recycler_item_top_enter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageRecyclerItemTopEnterBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.badgeIv;
      ImageView badgeIv = (ImageView) rootView.findViewById(id);
      if (badgeIv == null) {
        break missingId;
      }

      id = R.id.badgeRL;
      RelativeLayout badgeRL = (RelativeLayout) rootView.findViewById(id);
      if (badgeRL == null) {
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

      // The root is cast here, after every child was found, so a layout whose top element has
      // another type fails with ClassCastException instead of the missing-view error.
      return new HomepageRecyclerItemTopEnterBinding((HMUISelectableRelativeLayout) rootView,
          badgeIv, badgeRL, badgeRootView, badgeTextView, topIv, topLottieView, topTv);
    }
    // id still holds the last id tried, so only the first missing child in check order is
    // reported; a missing topTv gives a message ending in id/topTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
