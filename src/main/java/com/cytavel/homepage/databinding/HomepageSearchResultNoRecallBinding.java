/*
 * Binds the homepage_search_result_no_recall layout, whose root is a FrameLayout, to four views: a
 * MagicBoxLayout, a ConstraintLayout, a TextView and a LinearLayout. Both inflate overloads funnel
 * into bind, which resolves the views by id and throws NullPointerException naming the first one
 * absent.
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

public final class HomepageSearchResultNoRecallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MagicBoxLayout magicBoxLayout;

  /**
   * A ConstraintLayout found by R.id.rootView. It is a different field from the private rootView,
   * which holds the FrameLayout root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView1;

  @NonNull
  public final TextView tvContext;

  @NonNull
  public final LinearLayout viewContainer;

  private HomepageSearchResultNoRecallBinding(@NonNull FrameLayout rootView,
      @NonNull MagicBoxLayout magicBoxLayout, @NonNull ConstraintLayout rootView1,
      @NonNull TextView tvContext, @NonNull LinearLayout viewContainer) {
    this.rootView = rootView;
    this.magicBoxLayout = magicBoxLayout;
    this.rootView1 = rootView1;
    this.tvContext = tvContext;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchResultNoRecallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultNoRecallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate: parent, if given, only shapes layout params, and attaching is done below
    // on the caller's request.
    View root = inflater.inflate(R.layout.homepage_search_result_no_recall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchResultNoRecallBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.magicBoxLayout;
      MagicBoxLayout magicBoxLayout = rootView.findViewById(id);
      if (magicBoxLayout == null) {
        break missingId;
      }

      // findViewById also checks the root itself, so this resolves to the FrameLayout root only if
      // the root carries this id; the ConstraintLayout type then fails the assignment.
      id = R.id.rootView;
      ConstraintLayout rootView1 = rootView.findViewById(id);
      if (rootView1 == null) {
        break missingId;
      }

      id = R.id.tvContext;
      TextView tvContext = rootView.findViewById(id);
      if (tvContext == null) {
        break missingId;
      }

      id = R.id.viewContainer;
      LinearLayout viewContainer = rootView.findViewById(id);
      if (viewContainer == null) {
        break missingId;
      }

      // Passing a tree whose root is not a FrameLayout fails at this cast, after all four lookups
      // succeed.
      return new HomepageSearchResultNoRecallBinding((FrameLayout) rootView, magicBoxLayout,
          rootView1, tvContext, viewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
