/*
 * Binds the coupon value view's children: an icon SafeCacheImageView and four TextViews. Unlike
 * the other bindings here, inflate puts the layout's children straight into a given parent and
 * then binds that parent. The parent itself therefore becomes the root, and no cast is made.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.SafeCacheImageView;
import com.jingyao.freight.R;

public final class HomeCouponValueViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SafeCacheImageView iconIv;

  @NonNull
  public final TextView moneyAfterTv;

  @NonNull
  public final TextView moneyNoteTv;

  @NonNull
  public final TextView moneyPreTv;

  @NonNull
  public final TextView moneyTv;

  private HomeCouponValueViewBinding(@NonNull View rootView, @NonNull SafeCacheImageView iconIv,
      @NonNull TextView moneyAfterTv, @NonNull TextView moneyNoteTv, @NonNull TextView moneyPreTv,
      @NonNull TextView moneyTv) {
    this.rootView = rootView;
    this.iconIv = iconIv;
    this.moneyAfterTv = moneyAfterTv;
    this.moneyNoteTv = moneyNoteTv;
    this.moneyPreTv = moneyPreTv;
    this.moneyTv = moneyTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCouponValueViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the children need a container; a null parent throws
    // NullPointerException with the message "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns parent, so the lookups below search
    // the whole parent, not just the new children.
    inflater.inflate(R.layout.home_coupon_value_view, parent);
    return bind(parent);
  }

  @NonNull
  public static HomeCouponValueViewBinding bind(@NonNull View rootView) {
    // id tracks the current lookup; on the first null the block is left, and that ID is turned
    // into a resource name for the exception.
    int id;
    missingId: {
      id = R.id.iconIv;
      SafeCacheImageView iconIv = rootView.findViewById(id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.moneyAfterTv;
      TextView moneyAfterTv = rootView.findViewById(id);
      if (moneyAfterTv == null) {
        break missingId;
      }

      id = R.id.moneyNoteTv;
      TextView moneyNoteTv = rootView.findViewById(id);
      if (moneyNoteTv == null) {
        break missingId;
      }

      id = R.id.moneyPreTv;
      TextView moneyPreTv = rootView.findViewById(id);
      if (moneyPreTv == null) {
        break missingId;
      }

      id = R.id.moneyTv;
      TextView moneyTv = rootView.findViewById(id);
      if (moneyTv == null) {
        break missingId;
      }

      // rootView is kept as a plain View, so any view type containing the five IDs can be bound.
      return new HomeCouponValueViewBinding(rootView, iconIv, moneyAfterTv, moneyNoteTv, moneyPreTv,
          moneyTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
