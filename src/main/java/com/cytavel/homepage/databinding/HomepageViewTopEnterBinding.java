/*
 * Binds one inflated homepage_view_top_enter tree to seven child view fields, plus rootContainer,
 * which is the LinearLayout root itself. inflate builds the tree and passes it to bind. bind casts
 * the root first, then looks up each child id in order. It builds the object only if every lookup
 * succeeds, and otherwise throws with the first id it could not find.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.SafeViewPager;
import com.cytavel.homepage.widget.indicator.ScrollingPagerIndicator;
import com.cytavel.homepage.widget.overscroll.StickyScrollLayout;
import com.jingyao.freight.R;

public final class HomepageViewTopEnterBinding implements ViewBinding {
  @NonNull
   private final LinearLayout rootView;

  /**
   * Same object as rootView; bind obtains it by casting the root before any lookup.
   */
  @NonNull
   public final LinearLayout rootContainer;

  @NonNull
   public final SafeViewPager gridPager;

  @NonNull
   public final ImageView indicatorIcon;

  @NonNull
   public final RecyclerView mainBusinessList;

  @NonNull
   public final RecyclerView recyclerList;

  @NonNull
   public final View spaceView;

  @NonNull
   public final StickyScrollLayout stickyScrollLayout;

  @NonNull
   public final ScrollingPagerIndicator pagerIndicator;

  /**
   * Only bind calls this, once all seven lookups are non-null.
   */
  private HomepageViewTopEnterBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootContainer, @NonNull SafeViewPager gridPager, @NonNull ImageView indicatorIcon, @NonNull RecyclerView mainBusinessList, @NonNull RecyclerView recyclerList, @NonNull View spaceView, @NonNull StickyScrollLayout stickyScrollLayout, @NonNull ScrollingPagerIndicator pagerIndicator) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.gridPager = gridPager;
    this.indicatorIcon = indicatorIcon;
    this.mainBusinessList = mainBusinessList;
    this.recyclerList = recyclerList;
    this.spaceView = spaceView;
    this.stickyScrollLayout = stickyScrollLayout;
    this.pagerIndicator = pagerIndicator;
  }

  /**
   * Gives the root as a LinearLayout, the same object getRoot returns as a View.
   */
  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout_ attributes are not applied and the view is left detached.
   */
  @NonNull
  public static HomepageViewTopEnterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageViewTopEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false here in every case; attaching, when requested, is done by addView
    // next.
    View root = inflater.inflate(R.layout.homepage_view_top_enter, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout whose subtree holds all seven ids.
   */
  @NonNull
  public static HomepageViewTopEnterBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another class throws ClassCastException
      // even if ids are also missing.
      LinearLayout rootContainer = (LinearLayout) rootView;

      // From here, lookups stop at the first null; with gridVP and vpIndicator both absent, gridVP
      // is the one reported.
      id = R.id.gridVP;
      SafeViewPager gridPager = rootView.findViewById(id);
      if (gridPager == null) {
        break missingId;
      }
      id = R.id.indicatorIv;
      ImageView indicatorIcon = rootView.findViewById(id);
      if (indicatorIcon == null) {
        break missingId;
      }
      id = R.id.mainBusinessView;
      RecyclerView mainBusinessList = rootView.findViewById(id);
      if (mainBusinessList == null) {
        break missingId;
      }
      id = R.id.recyclerView;
      RecyclerView recyclerList = rootView.findViewById(id);
      if (recyclerList == null) {
        break missingId;
      }
      id = R.id.spaceV;
      View spaceView = rootView.findViewById(id);
      if (spaceView == null) {
        break missingId;
      }
      id = R.id.stickyScrollLayout;
      StickyScrollLayout stickyScrollLayout = rootView.findViewById(id);
      if (stickyScrollLayout == null) {
        break missingId;
      }
      id = R.id.vpIndicator;
      ScrollingPagerIndicator pagerIndicator = rootView.findViewById(id);
      if (pagerIndicator == null) {
        break missingId;
      }

      // The root is cast again here; rootView and rootContainer therefore refer to one object.
      return new HomepageViewTopEnterBinding((LinearLayout) rootView, rootContainer, gridPager,
          indicatorIcon, mainBusinessList, recyclerList, spaceView, stickyScrollLayout,
          pagerIndicator);
    }
    // Turns the failing id into its package:type/entry name for the exception below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
