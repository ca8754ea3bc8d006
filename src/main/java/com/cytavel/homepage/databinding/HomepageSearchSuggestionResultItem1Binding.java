/*
 * Binds the first kind of suggestion result item: a RelativeLayout root with two ImageViews and
 * three TextViews, the root also being exposed as container. inflate builds the item and passes
 * the root to bind, which looks up the children in order, throws a NullPointerException naming the
 * first missing ID, and otherwise builds the binding.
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
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageSearchSuggestionResultItem1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgRightArrow;

  /**
   * Refers to the same object as the private rootView field, so changes made through container and
   * through getRoot affect one view.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView tvBizOperation;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvSuggestion;

  private HomepageSearchSuggestionResultItem1Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgIcon, @NonNull ImageView imgRightArrow,
      @NonNull RelativeLayout container, @NonNull TextView tvBizOperation,
      @NonNull TextView tvSubTitle, @NonNull TextView tvSuggestion) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.imgRightArrow = imgRightArrow;
    this.container = container;
    this.tvBizOperation = tvBizOperation;
    this.tvSubTitle = tvSubTitle;
    this.tvSuggestion = tvSuggestion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchSuggestionResultItem1Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchSuggestionResultItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the item root for bind; parent must be non-null
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_search_suggestion_result_item_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchSuggestionResultItem1Binding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its resource name.
    int id;
    // The order is imgIcon, imgRightArrow, then the root cast, then tvBizOperation, tvSubTitle,
    // tvSuggestion.
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = (ImageView) rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.imgRightArrow;
      ImageView imgRightArrow = (ImageView) rootView.findViewById(id);
      if (imgRightArrow == null) {
        break missingId;
      }

      // Takes the root itself with no lookup or null check; a root that is not a RelativeLayout
      // throws ClassCastException here, after the two image lookups and before the text lookups.
      RelativeLayout container = (RelativeLayout) rootView;

      // id changes again from here, so a break below reports the missing text view, never the
      // container.
      id = R.id.tvBizOperation;
      TextView tvBizOperation = (TextView) rootView.findViewById(id);
      if (tvBizOperation == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = (TextView) rootView.findViewById(id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvSuggestion;
      TextView tvSuggestion = (TextView) rootView.findViewById(id);
      if (tvSuggestion == null) {
        break missingId;
      }

      // container and the first argument are the same root, cast twice to RelativeLayout.
      return new HomepageSearchSuggestionResultItem1Binding((RelativeLayout) rootView, imgIcon,
          imgRightArrow, container, tvBizOperation, tvSubTitle, tvSuggestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
