/*
 * Binds the default suggestion panel: a LinearLayout root with the ImageView btnDeleteAllHistory
 * and two pairs of a SearchFlowLayout plus a LinearLayout container, one pair for history and one
 * for recommendations. inflate inflates the layout and passes the root to bind, which looks up the
 * five children in declaration order and builds the binding only when each is found; otherwise it
 * throws a NullPointerException carrying the resource name of the first absent ID.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.search.widget.SearchFlowLayout;
import com.jingyao.freight.R;

public final class HomepageSearchSuggestionDefaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnDeleteAllHistory;

  /**
   * vgSearchHistory and vgSearchHistoryContainer are separate lookups with separate IDs, so the
   * layout must define both; finding only one still ends binding with an exception.
   */
  @NonNull
  public final SearchFlowLayout vgSearchHistory;

  @NonNull
  public final LinearLayout vgSearchHistoryContainer;

  @NonNull
  public final SearchFlowLayout vgSearchRecommend;

  @NonNull
  public final LinearLayout vgSearchRecommendContainer;

  private HomepageSearchSuggestionDefaultBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnDeleteAllHistory, @NonNull SearchFlowLayout vgSearchHistory,
      @NonNull LinearLayout vgSearchHistoryContainer, @NonNull SearchFlowLayout vgSearchRecommend,
      @NonNull LinearLayout vgSearchRecommendContainer) {
    this.rootView = rootView;
    this.btnDeleteAllHistory = btnDeleteAllHistory;
    this.vgSearchHistory = vgSearchHistory;
    this.vgSearchHistoryContainer = vgSearchHistoryContainer;
    this.vgSearchRecommend = vgSearchRecommend;
    this.vgSearchRecommendContainer = vgSearchRecommendContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchSuggestionDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchSuggestionDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens after inflation so the value passed to bind is the LinearLayout root;
    // parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_search_suggestion_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup result is cast to its field type as soon as it is found, so a view of the wrong
   * type under one of these IDs throws ClassCastException at that point, before later IDs are
   * checked.
   */
  @NonNull
  public static HomepageSearchSuggestionDefaultBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its resource name.
    int id;
    // With the history views present and vgSearchRecommend absent, the message names
    // vgSearchRecommend and vgSearchRecommendContainer is never checked.
    missingId: {
      id = R.id.btnDeleteAllHistory;
      ImageView btnDeleteAllHistory = (ImageView) rootView.findViewById(id);
      if (btnDeleteAllHistory == null) {
        break missingId;
      }

      id = R.id.vgSearchHistory;
      SearchFlowLayout vgSearchHistory = (SearchFlowLayout) rootView.findViewById(id);
      if (vgSearchHistory == null) {
        break missingId;
      }

      id = R.id.vgSearchHistoryContainer;
      LinearLayout vgSearchHistoryContainer = (LinearLayout) rootView.findViewById(id);
      if (vgSearchHistoryContainer == null) {
        break missingId;
      }

      id = R.id.vgSearchRecommend;
      SearchFlowLayout vgSearchRecommend = (SearchFlowLayout) rootView.findViewById(id);
      if (vgSearchRecommend == null) {
        break missingId;
      }

      id = R.id.vgSearchRecommendContainer;
      LinearLayout vgSearchRecommendContainer = (LinearLayout) rootView.findViewById(id);
      if (vgSearchRecommendContainer == null) {
        break missingId;
      }

      // Every argument here has passed its null check, matching the @NonNull fields.
      return new HomepageSearchSuggestionDefaultBinding((LinearLayout) rootView, btnDeleteAllHistory,
          vgSearchHistory, vgSearchHistoryContainer, vgSearchRecommend, vgSearchRecommendContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
