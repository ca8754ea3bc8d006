/*
 * Binds the homepage_fragment_v3 layout, whose FrameLayout root doubles as container and holds a
 * ComposeRecyclerView, a header background view, a ViewStub, a refresh view and a scan top bar.
 * inflate builds the layout and hands its root to bind. bind looks up five children by id and
 * casts the root for container, creating the binding only when every lookup succeeds.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.adapter.compose.ComposeRecyclerView;
import com.cytavel.homepage.widget.HomeSmartRefresh;
import com.cytavel.homepage.widget.NewTopWithScanLayout;
import com.jingyao.freight.R;

public final class HomepageFragmentV3Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeRecyclerView composeRecyclerView;

  @NonNull
  public final FrameLayout container;

  /**
   * Typed as a plain View, so callers must cast it themselves to use anything beyond View methods.
   */
  @NonNull
  public final View homepageHeaderBg;

  /**
   * Refers to the stub. After inflate() the stub is removed from the hierarchy, so the inflated
   * content is reached through inflate()'s return value rather than this field.
   */
  @NonNull
  public final ViewStub mFlowGuideVs;

  @NonNull
  public final HomeSmartRefresh refreshView;

  @NonNull
  public final NewTopWithScanLayout scanTopBar;

  private HomepageFragmentV3Binding(@NonNull FrameLayout rootView,
      @NonNull ComposeRecyclerView composeRecyclerView, @NonNull FrameLayout container,
      @NonNull View homepageHeaderBg, @NonNull ViewStub mFlowGuideVs,
      @NonNull HomeSmartRefresh refreshView, @NonNull NewTopWithScanLayout scanTopBar) {
    this.rootView = rootView;
    this.composeRecyclerView = composeRecyclerView;
    this.container = container;
    this.homepageHeaderBg = homepageHeaderBg;
    this.mFlowGuideVs = mFlowGuideVs;
    this.refreshView = refreshView;
    this.scanTopBar = scanTopBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageFragmentV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageFragmentV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the root's LayoutParams at this point; it is not attached until
    // the check below.
    View root = inflater.inflate(R.layout.homepage_fragment_v3, parent, false);
    // Only this branch touches parent, and it needs parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageFragmentV3Binding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // composeRecyclerView is looked up before the root is cast. A non-FrameLayout root lacking
      // this view therefore gets the missing-view NullPointerException rather than a
      // ClassCastException.
      id = R.id.composeRecyclerView;
      ComposeRecyclerView composeRecyclerView = rootView.findViewById(id);
      if (composeRecyclerView == null) {
        break missingId;
      }

      // container needs no lookup because it is the root. A root of another class fails here with
      // ClassCastException once composeRecyclerView has been found.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.homepageHeaderBg;
      View homepageHeaderBg = rootView.findViewById(id);
      if (homepageHeaderBg == null) {
        break missingId;
      }

      id = R.id.mFlowGuideVs;
      ViewStub mFlowGuideVs = rootView.findViewById(id);
      if (mFlowGuideVs == null) {
        break missingId;
      }

      id = R.id.refreshView;
      HomeSmartRefresh refreshView = rootView.findViewById(id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.scanTopBar;
      NewTopWithScanLayout scanTopBar = rootView.findViewById(id);
      if (scanTopBar == null) {
        break missingId;
      }

      return new HomepageFragmentV3Binding((FrameLayout) rootView, composeRecyclerView, container,
          homepageHeaderBg, mFlowGuideVs, refreshView, scanTopBar);
    }
    // When a child is missing, id still holds its resource. For example, an absent refreshView
    // yields a message ending in id/refreshView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
