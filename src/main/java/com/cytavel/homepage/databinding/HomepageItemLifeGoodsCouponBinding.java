/*
 * Binds a layout whose whole tree is a single ImageView, so the root and the image field are the
 * same object and no child lookup is needed.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

import java.util.Objects;

public final class HomepageItemLifeGoodsCouponBinding implements ViewBinding {
  private final ImageView rootView;

  /**
   * Same reference as rootView, exposed under a public name.
   */
  public final ImageView image;

  private HomepageItemLifeGoodsCouponBinding(ImageView rootView, ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  public ImageView getRoot() {
    return rootView;
  }

  public static HomepageItemLifeGoodsCouponBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomepageItemLifeGoodsCouponBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.homepage_item_life_goods_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomepageItemLifeGoodsCouponBinding bind(View rootView) {
    // A null root throws NullPointerException with the message rootView; a root of another view
    // type throws ClassCastException on the cast below.
    Objects.requireNonNull(rootView, "rootView");

    ImageView image = (ImageView) rootView;

    return new HomepageItemLifeGoodsCouponBinding((ImageView) rootView, image);
  }
}
