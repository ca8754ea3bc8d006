/*
 * Binds the search suggestion screen layout: a RelativeLayout root with a FrameLayout container
 * and a SearchBar. inflate builds the layout and passes the root to bind, which looks up
 * fragmentContainer then searchBar and throws a NullPointerException naming the first missing ID
 * before any binding is made.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.search.widget.SearchBar;
import com.jingyao.freight.R;

public final class HomepageSearchSuggestionActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind casts the found view to FrameLayout, so another view type under this ID gives
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final SearchBar searchBar;

  private HomepageSearchSuggestionActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull SearchBar searchBar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.searchBar = searchBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchSuggestionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchSuggestionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the root is added to it afterwards, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_search_suggestion_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchSuggestionActivityBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its resource name.
    int id;
    // If both views are missing, only fragmentContainer is reported, since the first failed lookup
    // ends the block.
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = (FrameLayout) rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.searchBar;
      SearchBar searchBar = (SearchBar) rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      // The RelativeLayout cast of the root comes last, after both children are found.
      return new HomepageSearchSuggestionActivityBinding((RelativeLayout) rootView, fragmentContainer,
          searchBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
