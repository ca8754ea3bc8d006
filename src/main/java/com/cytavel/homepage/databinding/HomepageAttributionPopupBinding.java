/*
 * Binds the attribution popup layout: a ConstraintLayout with a close ImageView and a popup
 * ImageView. Callers either inflate it or bind an existing view. bind verifies both images exist
 * by ID, closeIv first, and returns them together with the top view.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageAttributionPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ImageView popupIv;

  /**
   * Private so the only path to a binding is bind, which guarantees both images are present.
   */
  private HomepageAttributionPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeIv, @NonNull ImageView popupIv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.popupIv = popupIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageAttributionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageAttributionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the popup's own layout; addView
    // then attaches it when requested, which fails with a null parent.
    View root = inflater.inflate(R.layout.homepage_attribution_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageAttributionPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeIv;
      ImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.popupIv;
      ImageView popupIv = rootView.findViewById(id);
      if (popupIv == null) {
        break missingId;
      }

      return new HomepageAttributionPopupBinding((ConstraintLayout) rootView, closeIv, popupIv);
    }
    // If closeIv is absent the popupIv lookup never runs, so the message names closeIv's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
