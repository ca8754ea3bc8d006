/*
 * Binds the homepage_commodity_quatazo layout: a header with title, subtitle and more link, plus a
 * quatazoLayout and three numbered sets of goods views, each set being a RatioImageView, a
 * LinearLayout and an AppCompatTextView. The inflate overloads create the layout from resources
 * and hand its root to bind. bind resolves all thirteen children in a fixed order before it builds
 * the binding. The numbered views are separate fields rather than an array, so code that fills
 * them addresses each suffix 1 to 3 by name.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.cytavel.ads.base.view.RatioImageView;
import com.jingyao.freight.R;

/**
 * Holds the views of the homepage_commodity_quatazo layout with a FrameLayout root. The
 * constructor is private and only bind calls it, after every child has been found, so every field
 * is non-null.
 */
public final class HomepageCommodityQuatazoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout quatazoLayout;

  @NonNull
  public final RatioImageView goodsImage1;

  @NonNull
  public final RatioImageView goodsImage2;

  @NonNull
  public final RatioImageView goodsImage3;

  @NonNull
  public final LinearLayout goodsLayout1;

  @NonNull
  public final LinearLayout goodsLayout2;

  @NonNull
  public final LinearLayout goodsLayout3;

  @NonNull
  public final AppCompatTextView goodsTitleTextView1;

  @NonNull
  public final AppCompatTextView goodsTitleTextView2;

  @NonNull
  public final AppCompatTextView goodsTitleTextView3;

  @NonNull
  public final TextView moreView;

  @NonNull
  public final TextView subTitleTextView;

  @NonNull
  public final TextView titleTextView;

  private HomepageCommodityQuatazoBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout quatazoLayout, @NonNull RatioImageView goodsImage1,
      @NonNull RatioImageView goodsImage2, @NonNull RatioImageView goodsImage3,
      @NonNull LinearLayout goodsLayout1, @NonNull LinearLayout goodsLayout2,
      @NonNull LinearLayout goodsLayout3, @NonNull AppCompatTextView goodsTitleTextView1,
      @NonNull AppCompatTextView goodsTitleTextView2, @NonNull AppCompatTextView goodsTitleTextView3,
      @NonNull TextView moreView, @NonNull TextView subTitleTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.quatazoLayout = quatazoLayout;
    this.goodsImage1 = goodsImage1;
    this.goodsImage2 = goodsImage2;
    this.goodsImage3 = goodsImage3;
    this.goodsLayout1 = goodsLayout1;
    this.goodsLayout2 = goodsLayout2;
    this.goodsLayout3 = goodsLayout3;
    this.goodsTitleTextView1 = goodsTitleTextView1;
    this.goodsTitleTextView2 = goodsTitleTextView2;
    this.goodsTitleTextView3 = goodsTitleTextView3;
    this.moreView = moreView;
    this.subTitleTextView = subTitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageCommodityQuatazoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater generates no LayoutParams for the root. The root's
    // layout_width and layout_height attributes take effect only after some container later
    // assigns params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageCommodityQuatazoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build matching LayoutParams for the root, because
    // attachment is deferred to the step below.
    View root = inflater.inflate(R.layout.homepage_commodity_quatazo, parent, false);
    // Only this branch uses parent directly, so passing true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageCommodityQuatazoBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out with id still set to that lookup's resource. The code after
    // the block then names exactly the view that was missing.
    missingId: {
      // quatazoLayout is checked first and titleTextView last. If several children are absent,
      // only the earliest in this order is reported. For example, missing both goodsImage2 and
      // moreView reports goodsImage2.
      id = R.id.quatazoLayout;
      LinearLayout quatazoLayout = rootView.findViewById(id);
      if (quatazoLayout == null) {
        break missingId;
      }

      id = R.id.goodsImage1;
      RatioImageView goodsImage1 = rootView.findViewById(id);
      if (goodsImage1 == null) {
        break missingId;
      }

      id = R.id.goodsImage2;
      RatioImageView goodsImage2 = rootView.findViewById(id);
      if (goodsImage2 == null) {
        break missingId;
      }

      id = R.id.goodsImage3;
      RatioImageView goodsImage3 = rootView.findViewById(id);
      if (goodsImage3 == null) {
        break missingId;
      }

      id = R.id.goodsLayout1;
      LinearLayout goodsLayout1 = rootView.findViewById(id);
      if (goodsLayout1 == null) {
        break missingId;
      }

      id = R.id.goodsLayout2;
      LinearLayout goodsLayout2 = rootView.findViewById(id);
      if (goodsLayout2 == null) {
        break missingId;
      }

      id = R.id.goodsLayout3;
      LinearLayout goodsLayout3 = rootView.findViewById(id);
      if (goodsLayout3 == null) {
        break missingId;
      }

      id = R.id.goodsTitleTextView1;
      AppCompatTextView goodsTitleTextView1 = rootView.findViewById(id);
      if (goodsTitleTextView1 == null) {
        break missingId;
      }

      id = R.id.goodsTitleTextView2;
      AppCompatTextView goodsTitleTextView2 = rootView.findViewById(id);
      if (goodsTitleTextView2 == null) {
        break missingId;
      }

      id = R.id.goodsTitleTextView3;
      AppCompatTextView goodsTitleTextView3 = rootView.findViewById(id);
      if (goodsTitleTextView3 == null) {
        break missingId;
      }

      id = R.id.moreView;
      TextView moreView = rootView.findViewById(id);
      if (moreView == null) {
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

      // The root is cast to FrameLayout only here, after every child is found. A root of another
      // class fails with ClassCastException rather than the missing-view message.
      return new HomepageCommodityQuatazoBinding((FrameLayout) rootView, quatazoLayout,
          goodsImage1, goodsImage2, goodsImage3, goodsLayout1, goodsLayout2, goodsLayout3,
          goodsTitleTextView1, goodsTitleTextView2, goodsTitleTextView3, moreView, subTitleTextView,
          titleTextView);
    }
    // getResourceName returns the full package:type/entry form, so the message identifies the view
    // even if the package has several ids with similar names.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException, not a resources exception. For example, an absent
    // goodsTitleTextView2 produces a message ending in id/goodsTitleTextView2.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
