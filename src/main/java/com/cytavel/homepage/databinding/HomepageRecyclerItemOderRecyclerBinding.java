/*
 * Binds the homepage_recycler_item_oder_recycler layout: a RelativeLayout root with a
 * RecyclerView, a FrameLayout and two TextViews whose names start with orderTail. Each inflate
 * path ends in bind. bind finds the four children in the order orderTailActionTv, orderTailTitle,
 * orderTailView, recyclerView, and throws a NullPointerException naming the first absent id.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageRecyclerItemOderRecyclerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView orderTailActionTv;

  @NonNull
  public final TextView orderTailTitle;

  @NonNull
  public final FrameLayout orderTailView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so every instance comes from bind, which has already checked that all four arguments
   * are non-null.
   */
  private HomepageRecyclerItemOderRecyclerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView orderTailActionTv, @NonNull TextView orderTailTitle,
      @NonNull FrameLayout orderTailView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.orderTailActionTv = orderTailActionTv;
    this.orderTailTitle = orderTailTitle;
    this.orderTailView = orderTailView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageRecyclerItemOderRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageRecyclerItemOderRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view as the layout root for bind. The parent, if
    // given, only contributes layout parameters until the addView call below.
    View root = inflater.inflate(R.layout.homepage_recycler_item_oder_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageRecyclerItemOderRecyclerBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.orderTailActionTv;
      TextView orderTailActionTv = rootView.findViewById(id);
      if (orderTailActionTv == null) {
        break missingId;
      }

      id = R.id.orderTailTitle;
      TextView orderTailTitle = rootView.findViewById(id);
      if (orderTailTitle == null) {
        break missingId;
      }

      id = R.id.orderTailView;
      FrameLayout orderTailView = rootView.findViewById(id);
      if (orderTailView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Executed only when no lookup broke out; the root must be a RelativeLayout or the cast
      // throws ClassCastException.
      return new HomepageRecyclerItemOderRecyclerBinding((RelativeLayout) rootView,
          orderTailActionTv, orderTailTitle, orderTailView, recyclerView);
    }
    // If only recyclerView is absent, the first three checks pass and id holds the recyclerView
    // id. The message then ends with that id's entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
