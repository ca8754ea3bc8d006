/*
 * Binds the homepage_search_result_multi layout, with a RelativeLayout root, to a RecyclerView and
 * a MaskView. The inflate overloads inflate the layout and pass the root to bind. bind resolves
 * both children by id, casts them and builds the binding. A missing child ends in a
 * NullPointerException carrying its resource name.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.search.widget.MaskView;
import com.jingyao.freight.R;

public final class HomepageSearchResultMultiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaskView viewMask;

  private HomepageSearchResultMultiBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull MaskView viewMask) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.viewMask = viewMask;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchResultMultiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultMultiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_search_result_multi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchResultMultiBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // recyclerView is checked before viewMask, so it is the id reported if both are absent.
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.viewMask;
      MaskView viewMask = (MaskView) rootView.findViewById(id);
      if (viewMask == null) {
        break missingId;
      }

      // The root is cast last, so a non-RelativeLayout root throws ClassCastException only after
      // both children resolve.
      return new HomepageSearchResultMultiBinding((RelativeLayout) rootView, recyclerView,
          viewMask);
    }
    // getResourceName expands the failing id, so a missing viewMask yields a message ending in
    // id/viewMask.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
