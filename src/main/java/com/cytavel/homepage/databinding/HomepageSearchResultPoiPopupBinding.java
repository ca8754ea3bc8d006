/*
 * Binds the homepage_search_result_poi_popup layout, whose root is a LinearLayout, to five views:
 * an ImageView, a RecyclerView, two TextViews and a RelativeLayout. Both inflate overloads end in
 * bind, which may also be used on a tree inflated elsewhere. bind resolves each view by id in
 * field order and throws NullPointerException naming the first that is absent.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageSearchResultPoiPopupBinding implements ViewBinding {
  /**
   * Root returned by getRoot, typed LinearLayout because bind casts the passed view to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RelativeLayout vgPoiHeader;

  private HomepageSearchResultPoiPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgArrow, @NonNull RecyclerView recyclerView, @NonNull TextView tvMore,
      @NonNull TextView tvTitle, @NonNull RelativeLayout vgPoiHeader) {
    this.rootView = rootView;
    this.imgArrow = imgArrow;
    this.recyclerView = recyclerView;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
    this.vgPoiHeader = vgPoiHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchResultPoiPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultPoiPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent contributes only layout params; the optional addView below
    // needs parent non-null.
    View root = inflater.inflate(R.layout.homepage_search_result_poi_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchResultPoiPopupBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // findViewById searches the root and its descendants, so these ids may sit at any depth in
      // the tree.
      id = R.id.imgArrow;
      ImageView imgArrow = rootView.findViewById(id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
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

      id = R.id.vgPoiHeader;
      RelativeLayout vgPoiHeader = rootView.findViewById(id);
      if (vgPoiHeader == null) {
        break missingId;
      }

      // All five lookups succeeded here; a root that is not a LinearLayout still fails at this
      // cast with ClassCastException.
      return new HomepageSearchResultPoiPopupBinding((LinearLayout) rootView, imgArrow,
          recyclerView, tvMore, tvTitle, vgPoiHeader);
    }
    // If, say, tvMore is absent, id stays at R.id.tvMore and the message reads "Missing required
    // view with ID: " followed by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
