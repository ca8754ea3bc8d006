/*
 * Binds the progress order card layout: a FrameLayout top view containing one MagicBoxLayout,
 * dslContainerView. inflate builds the view tree and passes its top view to bind, which returns
 * the binding only if that child is found by ID.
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

public final class HomepageCardProgressOrderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MagicBoxLayout dslContainerView;

  /**
   * Private; bind is the single entry point and calls it only once dslContainerView is non-null.
   */
  private HomepageCardProgressOrderBinding(@NonNull FrameLayout rootView,
      @NonNull MagicBoxLayout dslContainerView) {
    this.rootView = rootView;
    this.dslContainerView = dslContainerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageCardProgressOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageCardProgressOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's own FrameLayout is returned because the inflater itself never attaches; parent,
    // if given, only shapes its layout params.
    View root = inflater.inflate(R.layout.homepage_card_progress_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageCardProgressOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dslContainerView;
      MagicBoxLayout dslContainerView = rootView.findViewById(id);
      if (dslContainerView == null) {
        break missingId;
      }

      return new HomepageCardProgressOrderBinding((FrameLayout) rootView, dslContainerView);
    }
    // Only dslContainerView can be missing, so the message always carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
