/*
 * Binds the homepage_search_result_multi_item layout, a RelativeLayout root, to six typed views
 * found under it: an ImageView, a MagicBoxLayout, a RecyclerView, a TextView, another
 * RelativeLayout and a MaskView. inflate builds the view tree and hands it to bind, and bind may
 * also wrap a tree inflated elsewhere. Lookups run in field order and stop at the first absent id,
 * so a successful bind guarantees all six references are non-null.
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

import com.cytavel.homepage.search.widget.MaskView;
import com.cytavel.magiccube.widget.MagicBoxLayout;
import com.jingyao.freight.R;

public final class HomepageSearchResultMultiItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final MagicBoxLayout magicBoxLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvLoadMore;

  /**
   * A RelativeLayout found by R.id.vgLoadMore, kept apart from the private rootView field, which
   * holds the RelativeLayout root.
   */
  @NonNull
  public final RelativeLayout vgLoadMore;

  @NonNull
  public final MaskView viewMask;

  private HomepageSearchResultMultiItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgArrow, @NonNull MagicBoxLayout magicBoxLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvLoadMore,
      @NonNull RelativeLayout vgLoadMore, @NonNull MaskView viewMask) {
    this.rootView = rootView;
    this.imgArrow = imgArrow;
    this.magicBoxLayout = magicBoxLayout;
    this.recyclerView = recyclerView;
    this.tvLoadMore = tvLoadMore;
    this.vgLoadMore = vgLoadMore;
    this.viewMask = viewMask;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchResultMultiItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to generate layout params from, so layout_
    // attributes on the layout's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultMultiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false and the attach is done by hand below, which requires parent to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_search_result_multi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchResultMultiItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // findViewById searches rootView and its descendants, so an id that appears twice yields the
      // first match found.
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

      id = R.id.tvLoadMore;
      TextView tvLoadMore = rootView.findViewById(id);
      if (tvLoadMore == null) {
        break missingId;
      }

      id = R.id.vgLoadMore;
      RelativeLayout vgLoadMore = rootView.findViewById(id);
      if (vgLoadMore == null) {
        break missingId;
      }

      id = R.id.viewMask;
      MaskView viewMask = rootView.findViewById(id);
      if (viewMask == null) {
        break missingId;
      }

      return new HomepageSearchResultMultiItemBinding((RelativeLayout) rootView, imgArrow,
          magicBoxLayout, recyclerView, tvLoadMore, vgLoadMore, viewMask);
    }
    // id holds the last id tried. For example, if only tvLoadMore is missing, the message names
    // that resource and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
