/*
 * Binds the homepage_search_result_multi_header layout to typed fields: a RelativeLayout root
 * holding a TabLayout, a View and a MaskView. Both inflate overloads end in bind, which can also
 * be called on a tree that is already inflated. bind finds each child by id and builds the binding
 * only when all three exist, so every field is non-null afterwards.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.cytavel.homepage.search.widget.MaskView;
import com.jingyao.freight.R;

public final class HomepageSearchResultMultiHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View viewBackground;

  @NonNull
  public final MaskView viewMask;

  private HomepageSearchResultMultiHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull View viewBackground, @NonNull MaskView viewMask) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewBackground = viewBackground;
    this.viewMask = viewMask;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchResultMultiHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultMultiHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. Attaching happens below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_search_result_multi_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchResultMultiHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewBackground;
      View viewBackground = rootView.findViewById(id);
      if (viewBackground == null) {
        break missingId;
      }

      id = R.id.viewMask;
      MaskView viewMask = rootView.findViewById(id);
      if (viewMask == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the passed tree is not a RelativeLayout.
      return new HomepageSearchResultMultiHeaderBinding((RelativeLayout) rootView, tabLayout,
          viewBackground, viewMask);
    }
    // If viewBackground is absent, id still holds R.id.viewBackground here, and getResourceName
    // turns it into the resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
