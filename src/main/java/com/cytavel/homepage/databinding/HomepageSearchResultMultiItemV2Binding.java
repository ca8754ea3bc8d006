/*
 * Binds the homepage_search_result_multi_item_v2 layout, whose RelativeLayout root holds an
 * ImageView, a LinearLayout, a MagicBoxLayout, a TextView, another RelativeLayout and a MaskView.
 * The inflate overloads build the tree from that layout and pass it to bind. bind resolves all six
 * views by id, in the order the fields are declared, and throws on the first one missing; the
 * constructor then only stores what bind found.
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

import com.cytavel.homepage.search.widget.MaskView;
import com.cytavel.magiccube.widget.MagicBoxLayout;
import com.jingyao.freight.R;

public final class HomepageSearchResultMultiItemV2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgArrow;

  /**
   * Found by R.id.linearLayout. findViewById's generic return is cast on assignment, so a view of
   * another type with that id fails with ClassCastException in bind.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final MagicBoxLayout magicBoxLayout;

  @NonNull
  public final TextView tvLoadMore;

  @NonNull
  public final RelativeLayout vgLoadMore;

  @NonNull
  public final MaskView viewMask;

  private HomepageSearchResultMultiItemV2Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgArrow, @NonNull LinearLayout linearLayout,
      @NonNull MagicBoxLayout magicBoxLayout, @NonNull TextView tvLoadMore,
      @NonNull RelativeLayout vgLoadMore, @NonNull MaskView viewMask) {
    this.rootView = rootView;
    this.imgArrow = imgArrow;
    this.linearLayout = linearLayout;
    this.magicBoxLayout = magicBoxLayout;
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
  public static HomepageSearchResultMultiItemV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller adds getRoot() to a container
    // itself if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultMultiItemV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. It must be non-null when attachToParent is true,
    // since addView is then called on it.
    View root = inflater.inflate(R.layout.homepage_search_result_multi_item_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchResultMultiItemV2Binding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.imgArrow;
      ImageView imgArrow = rootView.findViewById(id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.magicBoxLayout;
      MagicBoxLayout magicBoxLayout = rootView.findViewById(id);
      if (magicBoxLayout == null) {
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

      // The RelativeLayout cast is the last check: a root of another type passes every lookup and
      // fails only here.
      return new HomepageSearchResultMultiItemV2Binding((RelativeLayout) rootView, imgArrow,
          linearLayout, magicBoxLayout, tvLoadMore, vgLoadMore, viewMask);
    }
    // Reached only via break, with id naming the failed lookup. getResourceName renders it as the
    // resource entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
