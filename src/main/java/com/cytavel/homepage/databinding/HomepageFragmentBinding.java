/*
 * Gives typed access to the homepage_fragment layout. Its FrameLayout root, also exposed as
 * container, holds a refresh view, a LegoRecyclerView, a scan top bar, header background views and
 * two ViewStubs. The inflate overloads build the layout and pass its root to bind. bind resolves
 * eight children by id in a fixed order and constructs the binding only once all are found, so no
 * field is left null. The ViewStub fields keep referring to the stubs themselves even after those
 * stubs have been inflated.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.HomeSmartRefresh;
import com.cytavel.homepage.widget.NewTopWithScanLayout;
import com.cytavel.library.lego.core.LegoRecyclerView;
import com.jingyao.freight.R;

public final class HomepageFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayoutCompat homeBgContainer;

  @NonNull
  public final ImageView homepageHeaderBg;

  /**
   * Typed as a plain View, so only View methods are available without a cast by the caller.
   */
  @NonNull
  public final View homepageHeaderBgContainer;

  @NonNull
  public final LegoRecyclerView legoRecyclerView;

  /**
   * Holds the stub, not its content. After inflate() the stub leaves the hierarchy and this field
   * still points at the detached stub, so the inflated view must be kept from inflate()'s return
   * value. A second inflate() on the same stub throws.
   */
  @NonNull
  public final ViewStub mBottomMessageCardContainerViewStub;

  /**
   * Same stub rule as above: use the view returned by inflate(), not this field, once the stub has
   * been inflated.
   */
  @NonNull
  public final ViewStub mFlowGuideVs;

  @NonNull
  public final HomeSmartRefresh refreshView;

  @NonNull
  public final NewTopWithScanLayout scanTopBar;

  private HomepageFragmentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull LinearLayoutCompat homeBgContainer, @NonNull ImageView homepageHeaderBg,
      @NonNull View homepageHeaderBgContainer, @NonNull LegoRecyclerView legoRecyclerView,
      @NonNull ViewStub mBottomMessageCardContainerViewStub, @NonNull ViewStub mFlowGuideVs,
      @NonNull HomeSmartRefresh refreshView, @NonNull NewTopWithScanLayout scanTopBar) {
    this.rootView = rootView;
    this.container = container;
    this.homeBgContainer = homeBgContainer;
    this.homepageHeaderBg = homepageHeaderBg;
    this.homepageHeaderBgContainer = homepageHeaderBgContainer;
    this.legoRecyclerView = legoRecyclerView;
    this.mBottomMessageCardContainerViewStub = mBottomMessageCardContainerViewStub;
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
  public static HomepageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no generated LayoutParams until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it shape the root's LayoutParams without adding the
    // root yet.
    View root = inflater.inflate(R.layout.homepage_fragment, parent, false);
    // parent.addView is called directly, so a true flag with a null parent cannot succeed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its resource name.
    int id;
    // id is updated before every lookup. A null result breaks out with id naming the missing
    // child, which the code after the block turns into the exception message.
    missingId: {
      // container is the root itself, cast rather than looked up. A non-FrameLayout root fails
      // here with ClassCastException before any child is checked.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.homeBgContainer;
      LinearLayoutCompat homeBgContainer = rootView.findViewById(id);
      if (homeBgContainer == null) {
        break missingId;
      }

      id = R.id.homepageHeaderBg;
      ImageView homepageHeaderBg = rootView.findViewById(id);
      if (homepageHeaderBg == null) {
        break missingId;
      }

      id = R.id.homepageHeaderBgContainer;
      View homepageHeaderBgContainer = rootView.findViewById(id);
      if (homepageHeaderBgContainer == null) {
        break missingId;
      }

      id = R.id.legoRecyclerView;
      LegoRecyclerView legoRecyclerView = rootView.findViewById(id);
      if (legoRecyclerView == null) {
        break missingId;
      }

      // A stub can be found like any view because, until it is inflated, it sits in the hierarchy
      // under its own id.
      id = R.id.mBottomMessageCardContainerViewStub;
      ViewStub mBottomMessageCardContainerViewStub = rootView.findViewById(id);
      if (mBottomMessageCardContainerViewStub == null) {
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

      // The root is passed both as rootView and as container, so getRoot() and container return
      // the same FrameLayout.
      return new HomepageFragmentBinding((FrameLayout) rootView, container, homeBgContainer,
          homepageHeaderBg, homepageHeaderBgContainer, legoRecyclerView,
          mBottomMessageCardContainerViewStub, mFlowGuideVs, refreshView, scanTopBar);
    }
    // The full resource name gives messages such as one ending in id/scanTopBar when only the top
    // bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
