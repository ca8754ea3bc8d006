/*
 * Binds the homepage_search_result_lego_fragment layout, with a FrameLayout root, to two typed
 * fields: an ErrorOrLoadingView and a LegoRecyclerView. The inflate overloads inflate the layout
 * and hand its root to bind. bind finds and casts both children and constructs the binding. If
 * either one is absent, a NullPointerException naming it is thrown instead.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.search.widget.ErrorOrLoadingView;
import com.cytavel.library.lego.core.LegoRecyclerView;
import com.jingyao.freight.R;

public final class HomepageSearchResultLegoFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorOrLoadingView errorOrLoadingView;

  @NonNull
  public final LegoRecyclerView legoRecyclerView;

  private HomepageSearchResultLegoFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorOrLoadingView errorOrLoadingView, @NonNull LegoRecyclerView legoRecyclerView) {
    this.rootView = rootView;
    this.errorOrLoadingView = errorOrLoadingView;
    this.legoRecyclerView = legoRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchResultLegoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultLegoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false builds layout params for that parent but leaves the
    // view detached, so the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.homepage_search_result_lego_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchResultLegoFragmentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // errorOrLoadingView is checked first, so it is the one reported when both children are
      // absent.
      id = R.id.errorOrLoadingView;
      ErrorOrLoadingView errorOrLoadingView = (ErrorOrLoadingView) rootView.findViewById(id);
      if (errorOrLoadingView == null) {
        break missingId;
      }

      id = R.id.legoRecyclerView;
      LegoRecyclerView legoRecyclerView = (LegoRecyclerView) rootView.findViewById(id);
      if (legoRecyclerView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after both lookups succeed; another root type throws
      // ClassCastException here.
      return new HomepageSearchResultLegoFragmentBinding((FrameLayout) rootView, errorOrLoadingView,
          legoRecyclerView);
    }
    // id holds the failing lookup, so a missing legoRecyclerView gives a message ending in
    // id/legoRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
