/*
 * Binds the homepage_search_result layout, with a RelativeLayout root, to two typed fields: a
 * FrameLayout with id fragmentContainer and a SearchSimpleBar. The inflate overloads inflate the
 * layout and pass the root to bind. bind finds and casts both children before it builds the
 * binding. If either child is absent, bind throws a NullPointerException naming it.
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

import com.cytavel.homepage.search.widget.SearchSimpleBar;
import com.jingyao.freight.R;

public final class HomepageSearchResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The FrameLayout with id fragmentContainer, exposed as-is with no setup in this class.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final SearchSimpleBar searchBar;

  private HomepageSearchResultBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull SearchSimpleBar searchBar) {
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
  public static HomepageSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attaching is done just
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.homepage_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchResultBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = (FrameLayout) rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.searchBar;
      // The cast requires this id to resolve to a SearchSimpleBar or a subclass; any other type
      // throws ClassCastException.
      SearchSimpleBar searchBar = (SearchSimpleBar) rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after both children were found.
      return new HomepageSearchResultBinding((RelativeLayout) rootView, fragmentContainer,
          searchBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
