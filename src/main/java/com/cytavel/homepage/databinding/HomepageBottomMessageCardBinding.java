/*
 * Binds the bottom message card layout, whose FrameLayout top view holds a MagicBoxLayout found by
 * the mBottomMessageCard ID. bind checks that single child, then exposes the top view twice: as
 * the private rootView and as the public container field.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.magiccube.widget.MagicBoxLayout;
import com.jingyao.freight.R;

public final class HomepageBottomMessageCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MagicBoxLayout bottomMessageCard;

  /**
   * Same reference as rootView; no lookup is done for it.
   */
  @NonNull
  public final FrameLayout container;

  private HomepageBottomMessageCardBinding(@NonNull FrameLayout rootView,
      @NonNull MagicBoxLayout bottomMessageCard, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.bottomMessageCard = bottomMessageCard;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageBottomMessageCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageBottomMessageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the card's FrameLayout itself; when attachToParent
    // is true, the code adds it to a parent that must be non-null.
    View root = inflater.inflate(R.layout.homepage_bottom_message_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageBottomMessageCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mBottomMessageCard;
      MagicBoxLayout bottomMessageCard = rootView.findViewById(id);
      if (bottomMessageCard == null) {
        break missingId;
      }

      // Cast rather than found by ID; a top view of another type throws ClassCastException here
      // instead of the missing-ID exception.
      FrameLayout container = (FrameLayout) rootView;

      return new HomepageBottomMessageCardBinding((FrameLayout) rootView, bottomMessageCard,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
