/*
 * Wraps one inflated item layout whose root is a RelativeLayout and keeps final references to five
 * child views found inside it, so callers read fields instead of repeating lookups. Either inflate
 * overload builds the view tree and hands it to bind, which looks up each child in a fixed order
 * and throws naming the first missing ID. An instance exists only when every child was found.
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

public final class HomepageItemLifeGoodsContainerBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RecyclerView lifeGoodsRv;

  public final View splitV;

  public final TextView subTitleTv;

  public final ImageView titleIv;

  public final LinearLayout titleLv;

  private HomepageItemLifeGoodsContainerBinding(RelativeLayout rootView,
      RecyclerView lifeGoodsRv, View splitV, TextView subTitleTv, ImageView titleIv,
      LinearLayout titleLv) {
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

  public static HomepageItemLifeGoodsContainerBinding inflate(LayoutInflater inflater) {
    // Passing a null parent leaves the root detached and without layout params from any parent.
    return inflate(inflater, null, false);
  }

  public static HomepageItemLifeGoodsContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it; attaching is done by
    // hand below, so attachToParent true with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.homepage_item_life_goods_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomepageItemLifeGoodsContainerBinding bind(View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so breaking out leaves id on the first
    // missing view; if subTitleTv is absent, lifeGoodsRv and splitV are found, the break fires at
    // subTitleTv, and titleIv and titleLv are never searched.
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

      return new HomepageItemLifeGoodsContainerBinding((RelativeLayout) rootView, lifeGoodsRv,
          splitV, subTitleTv, titleIv, titleLv);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so in that example
    // the message ends in id/subTitleTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
