/*
 * Binds the view mask layout, which exposes only its FrameLayout root; inflate builds the layout
 * and bind wraps the root without looking up any children.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageSearchResultViewMaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private HomepageSearchResultViewMaskBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchResultViewMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultViewMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the inflated FrameLayout itself; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_search_result_view_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchResultViewMaskBinding bind(@NonNull View rootView) {
    // With no child views to look up there is no ID to report, so a null root is rejected by its
    // parameter name instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails this cast with ClassCastException.
    return new HomepageSearchResultViewMaskBinding((FrameLayout) rootView);
  }
}
