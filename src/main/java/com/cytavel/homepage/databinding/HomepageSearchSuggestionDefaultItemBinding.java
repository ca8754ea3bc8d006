/*
 * Binds one default suggestion item, a LinearLayout root holding an ImageView and a TextView.
 * inflate builds the item and hands its root to bind, which finds imgIcon then tvSuggestion and
 * either returns the binding or throws a NullPointerException naming the first missing ID.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageSearchSuggestionDefaultItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView tvSuggestion;

  private HomepageSearchSuggestionDefaultItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgIcon, @NonNull TextView tvSuggestion) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.tvSuggestion = tvSuggestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the item root gets no layout params from a container; the
   * three-argument form is needed for those.
   */
  @NonNull
  public static HomepageSearchSuggestionDefaultItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchSuggestionDefaultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so bind receives the item root, not the parent; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.homepage_search_suggestion_default_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchSuggestionDefaultItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its resource name.
    int id;
    // A missing imgIcon is reported before tvSuggestion is ever looked up.
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = (ImageView) rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tvSuggestion;
      TextView tvSuggestion = (TextView) rootView.findViewById(id);
      if (tvSuggestion == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only after both lookups succeed.
      return new HomepageSearchSuggestionDefaultItemBinding((LinearLayout) rootView, imgIcon,
          tvSuggestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
