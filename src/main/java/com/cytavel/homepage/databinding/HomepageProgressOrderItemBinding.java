/*
 * Binds the homepage_progress_order_item layout, whose FrameLayout root holds one required child,
 * dslContainerView, of type MagicBoxLayout. Both inflate overloads inflate without attaching,
 * optionally add the root to the parent, then call bind. bind throws a NullPointerException naming
 * the id if that child is absent.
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

public final class HomepageProgressOrderItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MagicBoxLayout dslContainerView;

  private HomepageProgressOrderItemBinding(@NonNull FrameLayout rootView,
      @NonNull MagicBoxLayout dslContainerView) {
    this.rootView = rootView;
    this.dslContainerView = dslContainerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageProgressOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageProgressOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new root, not the parent, for bind to
    // inspect.
    View root = inflater.inflate(R.layout.homepage_progress_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageProgressOrderItemBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.dslContainerView;
      MagicBoxLayout dslContainerView = rootView.findViewById(id);
      if (dslContainerView == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout; this cast runs only after the child lookup
      // succeeds.
      return new HomepageProgressOrderItemBinding((FrameLayout) rootView, dslContainerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
