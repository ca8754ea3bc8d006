/*
 * Binds the single search result layout: a FrameLayout root holding a MagicBoxLayout, a
 * ConstraintLayout, a TextView and a LinearLayout. inflate builds the layout and passes its root
 * to bind, which finds the four children in order and throws a NullPointerException naming the
 * first one that is absent.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cytavel.magiccube.widget.MagicBoxLayout;
import com.jingyao.freight.R;

public final class HomepageSearchResultSingleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MagicBoxLayout magicBoxLayout;

  /**
   * Found through R.id.rootView, so it is a view inside the layout whose ID is rootView, distinct
   * from the FrameLayout in the private rootView field that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintRootView;

  @NonNull
  public final TextView tvContext;

  @NonNull
  public final LinearLayout viewContainer;

  private HomepageSearchResultSingleBinding(@NonNull FrameLayout rootView,
      @NonNull MagicBoxLayout magicBoxLayout, @NonNull ConstraintLayout constraintRootView,
      @NonNull TextView tvContext, @NonNull LinearLayout viewContainer) {
    this.rootView = rootView;
    this.magicBoxLayout = magicBoxLayout;
    this.constraintRootView = constraintRootView;
    this.tvContext = tvContext;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchResultSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is this layout's FrameLayout; adding
    // it to parent afterwards needs parent to be non-null.
    View root = inflater.inflate(R.layout.homepage_search_result_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The FrameLayout cast happens only in the final constructor call, so a root of another type
   * passes every lookup and then fails with ClassCastException.
   */
  @NonNull
  public static HomepageSearchResultSingleBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its resource name.
    int id;
    // Lookups run magicBoxLayout, rootView, tvContext, viewContainer; if tvContext is absent, id
    // still holds R.id.tvContext when the block is left and viewContainer is never looked up.
    missingId: {
      id = R.id.magicBoxLayout;
      MagicBoxLayout magicBoxLayout = (MagicBoxLayout) rootView.findViewById(id);
      if (magicBoxLayout == null) {
        break missingId;
      }

      // Uses the layout ID rootView but stores the result in constraintRootView, keeping it apart
      // from this method's rootView parameter.
      id = R.id.rootView;
      ConstraintLayout constraintRootView = (ConstraintLayout) rootView.findViewById(id);
      if (constraintRootView == null) {
        break missingId;
      }

      id = R.id.tvContext;
      TextView tvContext = (TextView) rootView.findViewById(id);
      if (tvContext == null) {
        break missingId;
      }

      id = R.id.viewContainer;
      LinearLayout viewContainer = (LinearLayout) rootView.findViewById(id);
      if (viewContainer == null) {
        break missingId;
      }

      return new HomepageSearchResultSingleBinding((FrameLayout) rootView, magicBoxLayout,
          constraintRootView, tvContext, viewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
