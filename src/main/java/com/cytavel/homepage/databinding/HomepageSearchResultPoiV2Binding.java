/*
 * Wraps the search result point-of-interest layout in an object holding typed references to its
 * root and its twelve named child views, so callers reach them as fields instead of repeated
 * lookups. Either inflate overload inflates the layout and hands the root to bind, which looks up
 * each child by ID in a fixed order and then builds the instance through the private constructor.
 * A child that cannot be found stops binding with a NullPointerException naming its resource, so
 * no instance is built with a missing view.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.search.widget.ChildRecyclerView;
import com.cytavel.homepage.search.widget.MaskView;
import com.cytavel.magiccube.widget.MagicBoxLayout;
import com.jingyao.freight.R;

/**
 * Instances come only from bind, since the constructor is private; each field is set once there
 * and never reassigned.
 */
public final class HomepageSearchResultPoiV2Binding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final MagicBoxLayout magicBoxLayout;

  @NonNull
  public final ChildRecyclerView recyclerViewMorePoi;

  @NonNull
  public final TextView tvLoadMore;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvTitle;

  /**
   * Held as a plain View, so bind assigns its lookup result without a cast and accepts any view
   * type under this ID.
   */
  @NonNull
  public final View vgBottomPadding;

  @NonNull
  public final RelativeLayout vgLoadMore;

  @NonNull
  public final RelativeLayout vgMore;

  @NonNull
  public final RelativeLayout vgPoiHeader;

  @NonNull
  public final MaskView viewMask;

  /**
   * Takes views already found by bind and only stores them; it does no checking of its own.
   */
  private HomepageSearchResultPoiV2Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgArrow, @NonNull LinearLayout linearLayout,
      @NonNull MagicBoxLayout magicBoxLayout, @NonNull ChildRecyclerView recyclerViewMorePoi,
      @NonNull TextView tvLoadMore, @NonNull TextView tvMore, @NonNull TextView tvTitle,
      @NonNull View vgBottomPadding, @NonNull RelativeLayout vgLoadMore,
      @NonNull RelativeLayout vgMore, @NonNull RelativeLayout vgPoiHeader,
      @NonNull MaskView viewMask) {
    this.rootView = rootView;
    this.imgArrow = imgArrow;
    this.linearLayout = linearLayout;
    this.magicBoxLayout = magicBoxLayout;
    this.recyclerViewMorePoi = recyclerViewMorePoi;
    this.tvLoadMore = tvLoadMore;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
    this.vgBottomPadding = vgBottomPadding;
    this.vgLoadMore = vgLoadMore;
    this.vgMore = vgMore;
    this.vgPoiHeader = vgPoiHeader;
    this.viewMask = viewMask;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static HomepageSearchResultPoiV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView.
   */
  @NonNull
  public static HomepageSearchResultPoiV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching layout params, but attachment is
    // left false here and done below, so bind receives the inflated root itself rather than the
    // parent.
    View root = inflater.inflate(R.layout.homepage_search_result_poi_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the RelativeLayout at the top of this layout; the cast in the final
   * constructor call throws ClassCastException otherwise, but only after every child lookup has
   * succeeded.
   */
  @NonNull
  public static HomepageSearchResultPoiV2Binding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its resource name.
    int id;
    // id is overwritten before each lookup, so after a break it holds the ID of the first missing
    // view; for example, with imgArrow present and linearLayout absent, the message names
    // linearLayout and the later views are never looked up.
    missingId: {
      id = R.id.imgArrow;
      ImageView imgArrow = (ImageView) rootView.findViewById(id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.magicBoxLayout;
      MagicBoxLayout magicBoxLayout = (MagicBoxLayout) rootView.findViewById(id);
      if (magicBoxLayout == null) {
        break missingId;
      }

      id = R.id.recyclerViewMorePoi;
      ChildRecyclerView recyclerViewMorePoi = (ChildRecyclerView) rootView.findViewById(id);
      if (recyclerViewMorePoi == null) {
        break missingId;
      }

      id = R.id.tvLoadMore;
      TextView tvLoadMore = (TextView) rootView.findViewById(id);
      if (tvLoadMore == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = (TextView) rootView.findViewById(id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vgBottomPadding;
      View vgBottomPadding = rootView.findViewById(id);
      if (vgBottomPadding == null) {
        break missingId;
      }

      id = R.id.vgLoadMore;
      RelativeLayout vgLoadMore = (RelativeLayout) rootView.findViewById(id);
      if (vgLoadMore == null) {
        break missingId;
      }

      id = R.id.vgMore;
      RelativeLayout vgMore = (RelativeLayout) rootView.findViewById(id);
      if (vgMore == null) {
        break missingId;
      }

      id = R.id.vgPoiHeader;
      RelativeLayout vgPoiHeader = (RelativeLayout) rootView.findViewById(id);
      if (vgPoiHeader == null) {
        break missingId;
      }

      id = R.id.viewMask;
      MaskView viewMask = (MaskView) rootView.findViewById(id);
      if (viewMask == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null views.
      return new HomepageSearchResultPoiV2Binding((RelativeLayout) rootView, imgArrow, linearLayout,
          magicBoxLayout, recyclerViewMorePoi, tvLoadMore, tvMore, tvTitle, vgBottomPadding,
          vgLoadMore, vgMore, vgPoiHeader, viewMask);
    }
    // Turns the numeric ID left in id into its resource name, so the message says which view is
    // missing instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers of inflate and bind never receive a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
