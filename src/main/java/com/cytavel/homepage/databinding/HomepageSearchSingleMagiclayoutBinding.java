/*
 * Binds the single magic layout, whose FrameLayout root holds one MagicBoxLayout; inflate hands
 * the inflated root to bind, which looks up that one child and either builds the binding or throws
 * a NullPointerException naming the missing ID.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.magiccube.widget.MagicBoxLayout;
import com.jingyao.freight.R;

public final class HomepageSearchSingleMagiclayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MagicBoxLayout magicBoxLayout;

  private HomepageSearchSingleMagiclayoutBinding(@NonNull FrameLayout rootView,
      @NonNull MagicBoxLayout magicBoxLayout) {
    this.rootView = rootView;
    this.magicBoxLayout = magicBoxLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchSingleMagiclayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchSingleMagiclayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done after inflation so bind always receives this layout's root; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_search_single_magiclayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchSingleMagiclayoutBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its resource name.
    int id;
    // With a single lookup, a break here always means R.id.magicBoxLayout was not found under the
    // root.
    missingId: {
      id = R.id.magicBoxLayout;
      MagicBoxLayout magicBoxLayout = (MagicBoxLayout) rootView.findViewById(id);
      if (magicBoxLayout == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after the child is found, so a wrong root type shows
      // up as ClassCastException rather than the missing-view message.
      return new HomepageSearchSingleMagiclayoutBinding((FrameLayout) rootView, magicBoxLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
