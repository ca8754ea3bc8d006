/*
 * Binds the homepage_item_life_goods layout, a ConstraintLayout root holding a badge container
 * with its text, a goods image and two price text views. Both inflate overloads build the layout
 * and route its root into bind. bind looks up all five children in order and creates the binding
 * only after every one is found, so callers can read the fields without null checks.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageItemLifeGoodsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout badgeRootView;

  @NonNull
  public final TextView badgeTextView;

  @NonNull
  public final ImageView goodsIv;

  @NonNull
  public final TextView priceTag;

  @NonNull
  public final TextView priceTv;

  private HomepageItemLifeGoodsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout badgeRootView, @NonNull TextView badgeTextView,
      @NonNull ImageView goodsIv, @NonNull TextView priceTag, @NonNull TextView priceTv) {
    this.rootView = rootView;
    this.badgeRootView = badgeRootView;
    this.badgeTextView = badgeTextView;
    this.goodsIv = goodsIv;
    this.priceTag = priceTag;
    this.priceTv = priceTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageItemLifeGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no generated LayoutParams until a container such as a
    // list adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageItemLifeGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used to create the root's LayoutParams. The root is added to it
    // only when the flag below is true.
    View root = inflater.inflate(R.layout.homepage_item_life_goods, parent, false);
    // addView is called on parent directly, so a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageItemLifeGoodsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its resource name.
    int id;
    // Every lookup sets id first, so a break carries the id of whichever child was null to the
    // exception below.
    missingId: {
      // badgeRootView is checked first and priceTv last. With several views missing, only the
      // first in this order appears in the message.
      id = R.id.badgeRootView;
      FrameLayout badgeRootView = rootView.findViewById(id);
      if (badgeRootView == null) {
        break missingId;
      }

      id = R.id.badgeTextView;
      TextView badgeTextView = rootView.findViewById(id);
      if (badgeTextView == null) {
        break missingId;
      }

      id = R.id.goodsIv;
      ImageView goodsIv = rootView.findViewById(id);
      if (goodsIv == null) {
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

      // The ConstraintLayout cast runs only after all five lookups succeed. A root of another
      // class then fails with ClassCastException.
      return new HomepageItemLifeGoodsBinding((ConstraintLayout) rootView, badgeRootView,
          badgeTextView, goodsIv, priceTag, priceTv);
    }
    // getResourceName gives the package:type/entry form. For example, a missing priceTag produces
    // a message ending in id/priceTag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
