/*
 * Binds the homepage_search_result_poi layout, a RelativeLayout root, to twelve typed views found
 * under it: three RelativeLayouts, three TextViews, a RecyclerView, a ChildRecyclerView, an
 * ImageView, a MagicBoxLayout, a plain View and a MaskView. inflate creates the tree from that
 * layout and passes it to bind, and bind can also wrap an existing tree. bind resolves the ids in
 * the fields' declaration order and aborts at the first missing one, so an instance exists only
 * when all twelve were found.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.search.widget.ChildRecyclerView;
import com.cytavel.homepage.search.widget.MaskView;
import com.cytavel.magiccube.widget.MagicBoxLayout;
import com.jingyao.freight.R;

public final class HomepageSearchResultPoiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final MagicBoxLayout magicBoxLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as ChildRecyclerView, so the view under R.id.recyclerViewMorePoi must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ChildRecyclerView recyclerViewMorePoi;

  @NonNull
  public final TextView tvLoadMore;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as a plain View, so bind accepts any view type under R.id.vgBottomPadding.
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

  private HomepageSearchResultPoiBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgArrow, @NonNull MagicBoxLayout magicBoxLayout,
      @NonNull RecyclerView recyclerView, @NonNull ChildRecyclerView recyclerViewMorePoi,
      @NonNull TextView tvLoadMore, @NonNull TextView tvMore, @NonNull TextView tvTitle,
      @NonNull View vgBottomPadding, @NonNull RelativeLayout vgLoadMore,
      @NonNull RelativeLayout vgMore, @NonNull RelativeLayout vgPoiHeader,
      @NonNull MaskView viewMask) {
    this.rootView = rootView;
    this.imgArrow = imgArrow;
    this.magicBoxLayout = magicBoxLayout;
    this.recyclerView = recyclerView;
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

  @NonNull
  public static HomepageSearchResultPoiBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflate with no parent; attaching is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater only reads parent's layout params. Attaching, if
    // requested, is done by addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.homepage_search_result_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchResultPoiBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // Twelve lookups follow. Each sets id before its search, so a failed search leaves the
      // matching id for the error message.
      id = R.id.imgArrow;
      ImageView imgArrow = rootView.findViewById(id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.magicBoxLayout;
      MagicBoxLayout magicBoxLayout = rootView.findViewById(id);
      if (magicBoxLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Looked up after recyclerView, so if both are absent the message names recyclerView, the
      // earlier one.
      id = R.id.recyclerViewMorePoi;
      ChildRecyclerView recyclerViewMorePoi = rootView.findViewById(id);
      if (recyclerViewMorePoi == null) {
        break missingId;
      }

      id = R.id.tvLoadMore;
      TextView tvLoadMore = rootView.findViewById(id);
      if (tvLoadMore == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = rootView.findViewById(id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vgBottomPadding;
      View vgBottomPadding = rootView.findViewById(id);
      if (vgBottomPadding == null) {
        break missingId;
      }

      id = R.id.vgLoadMore;
      RelativeLayout vgLoadMore = rootView.findViewById(id);
      if (vgLoadMore == null) {
        break missingId;
      }

      id = R.id.vgMore;
      RelativeLayout vgMore = rootView.findViewById(id);
      if (vgMore == null) {
        break missingId;
      }

      id = R.id.vgPoiHeader;
      RelativeLayout vgPoiHeader = rootView.findViewById(id);
      if (vgPoiHeader == null) {
        break missingId;
      }

      id = R.id.viewMask;
      MaskView viewMask = rootView.findViewById(id);
      if (viewMask == null) {
        break missingId;
      }

      // Reached only after all twelve lookups returned non-null. The cast to RelativeLayout still
      // throws ClassCastException for a root of another type.
      return new HomepageSearchResultPoiBinding((RelativeLayout) rootView, imgArrow, magicBoxLayout,
          recyclerView, recyclerViewMorePoi, tvLoadMore, tvMore, tvTitle, vgBottomPadding,
          vgLoadMore, vgMore, vgPoiHeader, viewMask);
    }
    // For example, with vgMore missing the lookups stop there with id equal to R.id.vgMore, and
    // vgPoiHeader and viewMask are never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
