/*
 * Holds final references to a RecyclerView, a plain View, a subtitle text, a title image and a
 * title LinearLayout inside a RelativeLayout root inflated from homepage_m_life_container. It
 * needs the same five IDs in the same order as the life-goods container binding, so both layouts
 * must define lifeGoodsRv, splitV, subTitleTv, titleIv and titleLv for bind to succeed. bind
 * either returns a binding with every field set or throws naming the first missing ID.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageMLifeContainerBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RecyclerView lifeGoodsRv;

  /**
   * Typed as plain View, so any view class carrying the splitV ID satisfies the lookup.
   */
  public final View splitV;

  public final TextView subTitleTv;

  public final ImageView titleIv;

  public final LinearLayout titleLv;

  private HomepageMLifeContainerBinding(RelativeLayout rootView, RecyclerView lifeGoodsRv,
      View splitV, TextView subTitleTv, ImageView titleIv, LinearLayout titleLv) {
    this.rootView = rootView;
    this.lifeGoodsRv = lifeGoodsRv;
    this.splitV = splitV;
    this.subTitleTv = subTitleTv;
    this.titleIv = titleIv;
    this.titleLv = titleLv;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static HomepageMLifeContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomepageMLifeContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately below, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_m_life_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomepageMLifeContainerBinding bind(View rootView) {
    int id;
    // A null at any lookup breaks out early; e.g. with titleIv missing, the first three succeed,
    // titleLv is never searched and id stays R.id.titleIv.
    missingId: {
      id = R.id.lifeGoodsRv;
      RecyclerView lifeGoodsRv = rootView.findViewById(id);
      if (lifeGoodsRv == null) {
        break missingId;
      }

      id = R.id.splitV;
      View splitV = rootView.findViewById(id);
      if (splitV == null) {
        break missingId;
      }

      id = R.id.subTitleTv;
      TextView subTitleTv = rootView.findViewById(id);
      if (subTitleTv == null) {
        break missingId;
      }

      id = R.id.titleIv;
      ImageView titleIv = rootView.findViewById(id);
      if (titleIv == null) {
        break missingId;
      }

      id = R.id.titleLv;
      LinearLayout titleLv = rootView.findViewById(id);
      if (titleLv == null) {
        break missingId;
      }

      return new HomepageMLifeContainerBinding((RelativeLayout) rootView, lifeGoodsRv, splitV,
          subTitleTv, titleIv, titleLv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
