/*
 * Binds the homepage_search_result_poi_more_poi layout, a RelativeLayout root with three
 * TextViews, to typed fields. inflate creates the tree and passes it to bind, which finds the
 * TextViews by id and throws naming the first one absent.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageSearchResultPoiMorePoiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a separate view: bind assigns the root itself here, so containerLayout and getRoot()
   * return the same object.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private HomepageSearchResultPoiMorePoiBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerLayout, @NonNull TextView tvDistance,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.tvDistance = tvDistance;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchResultPoiMorePoiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultPoiMorePoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.homepage_search_result_poi_more_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchResultPoiMorePoiBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // The root is cast before any lookup and without a null check, so a root of another type
      // fails with ClassCastException before any id is tried.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.tvDistance;
      TextView tvDistance = rootView.findViewById(id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = rootView.findViewById(id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new HomepageSearchResultPoiMorePoiBinding((RelativeLayout) rootView, containerLayout,
          tvDistance, tvSubTitle, tvTitle);
    }
    // id can only name one of the three TextViews, since containerLayout has no lookup that could
    // fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
