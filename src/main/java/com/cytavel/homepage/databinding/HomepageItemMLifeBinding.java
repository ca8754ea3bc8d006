/*
 * Holds references into a LinearLayoutCompat item layout: a brand label, a RoundImageView, a goods
 * name and three price text views. bind resolves the children in a fixed order and throws on the
 * first one it cannot find; the container field is not looked up but is the root itself. Both
 * inflate overloads end in bind, so every binding, however created, passes the same checks.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.RoundImageView;
import com.jingyao.freight.R;

public final class HomepageItemMLifeBinding implements ViewBinding {
  private final LinearLayoutCompat rootView;

  public final TextView brandName;

  /**
   * Points at the same object as rootView, so changing its children or visibility changes the
   * whole item.
   */
  public final LinearLayoutCompat container;

  public final RoundImageView goodsIv;

  public final TextView goodsName;

  public final TextView priceLabel;

  public final TextView priceTag;

  public final TextView priceTv;

  private HomepageItemMLifeBinding(LinearLayoutCompat rootView, TextView brandName,
      LinearLayoutCompat container, RoundImageView goodsIv, TextView goodsName,
      TextView priceLabel, TextView priceTag, TextView priceTv) {
    this.rootView = rootView;
    this.brandName = brandName;
    this.container = container;
    this.goodsIv = goodsIv;
    this.goodsName = goodsName;
    this.priceLabel = priceLabel;
    this.priceTag = priceTag;
    this.priceTv = priceTv;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static HomepageItemMLifeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomepageItemMLifeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent true a non-null parent is required, since addView is called on it
    // directly after inflating unattached.
    View root = inflater.inflate(R.layout.homepage_item_m_life, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomepageItemMLifeBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.brandName;
      TextView brandName = rootView.findViewById(id);
      if (brandName == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a LinearLayoutCompat throws
      // ClassCastException only after brandName was found; a missing brandName is reported first.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = R.id.goodsIv;
      RoundImageView goodsIv = rootView.findViewById(id);
      if (goodsIv == null) {
        break missingId;
      }

      id = R.id.goodsName;
      TextView goodsName = rootView.findViewById(id);
      if (goodsName == null) {
        break missingId;
      }

      id = R.id.priceLabel;
      TextView priceLabel = rootView.findViewById(id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.priceTag;
      TextView priceTag = rootView.findViewById(id);
      if (priceTag == null) {
        break missingId;
      }

      id = R.id.priceTv;
      TextView priceTv = rootView.findViewById(id);
      if (priceTv == null) {
        break missingId;
      }

      return new HomepageItemMLifeBinding((LinearLayoutCompat) rootView, brandName, container,
          goodsIv, goodsName, priceLabel, priceTag, priceTv);
    }
    // id holds the last ID set before the break, e.g. R.id.priceTag when goodsIv, goodsName and
    // priceLabel were found but priceTag was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
