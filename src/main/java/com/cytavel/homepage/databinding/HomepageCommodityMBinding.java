/*
 * Gives typed access to the views of the homepage_commodity_m layout, whose root is a FrameLayout
 * holding a title, a subtitle, a more link and a RecyclerView. Both inflate overloads build the
 * layout and pass its root to bind. bind finds each child under that root and calls the private
 * constructor only when all four are present, so every binding it returns has all of its fields
 * set.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageCommodityMBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView moreView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subTitleTextView;

  @NonNull
  public final TextView titleTextView;

  private HomepageCommodityMBinding(@NonNull FrameLayout rootView, @NonNull TextView moreView,
      @NonNull RecyclerView recyclerView, @NonNull TextView subTitleTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.moreView = moreView;
    this.recyclerView = recyclerView;
    this.subTitleTextView = subTitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageCommodityMBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageCommodityMBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply LayoutParams for the
    // root. Attaching happens separately below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.homepage_commodity_m, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageCommodityMBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its resource name.
    int id;
    // id always holds the most recently looked-up resource. A break out of the block reaches the
    // throw with id naming the view that was null. For example, a missing recyclerView gives a
    // message ending in a name of the form package:id/recyclerView.
    missingId: {
      id = R.id.moreView;
      TextView moreView = rootView.findViewById(id);
      if (moreView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subTitleTextView;
      TextView subTitleTextView = rootView.findViewById(id);
      if (subTitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a FrameLayout. That check
      // happens only after all four lookups succeed.
      return new HomepageCommodityMBinding((FrameLayout) rootView, moreView, recyclerView,
          subTitleTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
