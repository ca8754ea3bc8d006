/*
 * Holds direct references to the views of the homepage_view_spot_light_across layout, so callers
 * can reach them without their own lookups. Both inflate overloads create the layout without
 * attaching it and hand its root to bind. bind looks up each required child by id in a fixed
 * order, casts the root to ConstraintLayout and passes everything to the private constructor. A
 * binding is produced only when every lookup succeeds; the first missing id aborts with a
 * NullPointerException naming that id. The instance only stores the references, so it shares the
 * views with whoever holds the root and does no further work on them.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

/**
 * Every field is final and set once through the private constructor. Every field is non-null,
 * because bind reaches the constructor only after each lookup has succeeded.
 */
public final class HomepageViewSpotLightAcrossBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; it is the same object as rootLayout.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final Guideline buttonGuideline;

  @NonNull
  public final Guideline couponGuideline;

  @NonNull
  public final AppCompatImageView ivDismiss;

  /**
   * Not looked up by id: bind passes the cast root view here, so rootLayout and getRoot() are
   * always the same ConstraintLayout instance.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final ConstraintLayout layoutCoupon;

  @NonNull
  public final ConstraintLayout layoutPrizeTime;

  @NonNull
  public final LinearLayoutCompat layoutSpotLightName;

  @NonNull
  public final AppCompatTextView tvBottomText;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvHighSpotLightName;

  @NonNull
  public final AppCompatTextView tvPriceName;

  @NonNull
  public final AppCompatTextView tvPrizeDesc;

  @NonNull
  public final AppCompatTextView tvPrizeHour;

  @NonNull
  public final AppCompatTextView tvPrizeHourSplit;

  @NonNull
  public final AppCompatTextView tvPrizeMinute;

  @NonNull
  public final AppCompatTextView tvPrizeMinuteSplit;

  @NonNull
  public final AppCompatTextView tvPrizeSecond;

  @NonNull
  public final AppCompatTextView tvSpotLightName;

  @NonNull
  public final AppCompatTextView tvThresholdDesc;

  @NonNull
  public final AppCompatTextView tvWorth;

  @NonNull
  public final AppCompatTextView tvWorthUnit;

  /**
   * Private so that instances come only from bind, which has already checked each argument. The
   * argument order must match the call in bind exactly, since many parameters share a type and a
   * swap would still compile.
   */
  private HomepageViewSpotLightAcrossBinding(@NonNull ConstraintLayout root,
      @NonNull Guideline buttonGuideline, @NonNull Guideline couponGuideline,
      @NonNull AppCompatImageView ivDismiss, @NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout layoutContent,
      @NonNull ConstraintLayout layoutCoupon, @NonNull ConstraintLayout layoutPrizeTime,
      @NonNull LinearLayoutCompat layoutSpotLightName, @NonNull AppCompatTextView tvBottomText,
      @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvConfirm,
      @NonNull AppCompatTextView tvHighSpotLightName, @NonNull AppCompatTextView tvPriceName,
      @NonNull AppCompatTextView tvPrizeDesc, @NonNull AppCompatTextView tvPrizeHour,
      @NonNull AppCompatTextView tvPrizeHourSplit, @NonNull AppCompatTextView tvPrizeMinute,
      @NonNull AppCompatTextView tvPrizeMinuteSplit, @NonNull AppCompatTextView tvPrizeSecond,
      @NonNull AppCompatTextView tvSpotLightName, @NonNull AppCompatTextView tvThresholdDesc,
      @NonNull AppCompatTextView tvWorth, @NonNull AppCompatTextView tvWorthUnit) {
    this.root = root;
    this.buttonGuideline = buttonGuideline;
    this.couponGuideline = couponGuideline;
    this.ivDismiss = ivDismiss;
    this.rootLayout = rootLayout;
    this.layoutContent = layoutContent;
    this.layoutCoupon = layoutCoupon;
    this.layoutPrizeTime = layoutPrizeTime;
    this.layoutSpotLightName = layoutSpotLightName;
    this.tvBottomText = tvBottomText;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvHighSpotLightName = tvHighSpotLightName;
    this.tvPriceName = tvPriceName;
    this.tvPrizeDesc = tvPrizeDesc;
    this.tvPrizeHour = tvPrizeHour;
    this.tvPrizeHourSplit = tvPrizeHourSplit;
    this.tvPrizeMinute = tvPrizeMinute;
    this.tvPrizeMinuteSplit = tvPrizeMinuteSplit;
    this.tvPrizeSecond = tvPrizeSecond;
    this.tvSpotLightName = tvSpotLightName;
    this.tvThresholdDesc = tvThresholdDesc;
    this.tvWorth = tvWorth;
    this.tvWorthUnit = tvWorthUnit;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use constraint APIs
   * on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * With no parent, the root gets no LayoutParams from its XML layout attributes, since
   * LayoutParams are built only when a parent is supplied; the container it is later added to
   * decides its size.
   */
  @NonNull
  public static HomepageViewSpotLightAcrossBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageViewSpotLightAcrossBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but never attaches, so parent (when given) only supplies
    // LayoutParams built from the root's XML attributes. Attaching happens separately below, so
    // bind always receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.homepage_view_spot_light_across, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be this layout's ConstraintLayout root and searches it and its descendants
   * by id. Lookups run in a fixed order and stop at the first null, so only one missing id is
   * reported even when several are absent.
   */
  @NonNull
  public static HomepageViewSpotLightAcrossBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    // Labeled block: a successful pass returns from inside it, so control leaves it only through a
    // break, and id then holds the id that failed.
    missingId: {
      id = R.id.buttonGuideline;
      Guideline buttonGuideline = rootView.findViewById(id);
      if (buttonGuideline == null) {
        break missingId;
      }

      id = R.id.couponGuideline;
      Guideline couponGuideline = rootView.findViewById(id);
      if (couponGuideline == null) {
        break missingId;
      }

      id = R.id.ivDismiss;
      AppCompatImageView ivDismiss = rootView.findViewById(id);
      if (ivDismiss == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and the cast runs after the first three lookups. A
      // root of another type passes those checks and then fails here with a ClassCastException.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.layoutContent;
      ConstraintLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutCoupon;
      ConstraintLayout layoutCoupon = rootView.findViewById(id);
      if (layoutCoupon == null) {
        break missingId;
      }

      id = R.id.layoutPrizeTime;
      ConstraintLayout layoutPrizeTime = rootView.findViewById(id);
      if (layoutPrizeTime == null) {
        break missingId;
      }

      id = R.id.layoutSpotLightName;
      LinearLayoutCompat layoutSpotLightName = rootView.findViewById(id);
      if (layoutSpotLightName == null) {
        break missingId;
      }

      id = R.id.tvBottomText;
      AppCompatTextView tvBottomText = rootView.findViewById(id);
      if (tvBottomText == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      AppCompatTextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      AppCompatTextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvHighSpotLightName;
      AppCompatTextView tvHighSpotLightName = rootView.findViewById(id);
      if (tvHighSpotLightName == null) {
        break missingId;
      }

      id = R.id.tvPriceName;
      AppCompatTextView tvPriceName = rootView.findViewById(id);
      if (tvPriceName == null) {
        break missingId;
      }

      id = R.id.tvPrizeDesc;
      AppCompatTextView tvPrizeDesc = rootView.findViewById(id);
      if (tvPrizeDesc == null) {
        break missingId;
      }

      id = R.id.tvPrizeHour;
      AppCompatTextView tvPrizeHour = rootView.findViewById(id);
      if (tvPrizeHour == null) {
        break missingId;
      }

      id = R.id.tvPrizeHourSplit;
      AppCompatTextView tvPrizeHourSplit = rootView.findViewById(id);
      if (tvPrizeHourSplit == null) {
        break missingId;
      }

      id = R.id.tvPrizeMinute;
      AppCompatTextView tvPrizeMinute = rootView.findViewById(id);
      if (tvPrizeMinute == null) {
        break missingId;
      }

      id = R.id.tvPrizeMinuteSplit;
      AppCompatTextView tvPrizeMinuteSplit = rootView.findViewById(id);
      if (tvPrizeMinuteSplit == null) {
        break missingId;
      }

      id = R.id.tvPrizeSecond;
      AppCompatTextView tvPrizeSecond = rootView.findViewById(id);
      if (tvPrizeSecond == null) {
        break missingId;
      }

      id = R.id.tvSpotLightName;
      AppCompatTextView tvSpotLightName = rootView.findViewById(id);
      if (tvSpotLightName == null) {
        break missingId;
      }

      id = R.id.tvThresholdDesc;
      AppCompatTextView tvThresholdDesc = rootView.findViewById(id);
      if (tvThresholdDesc == null) {
        break missingId;
      }

      id = R.id.tvWorth;
      AppCompatTextView tvWorth = rootView.findViewById(id);
      if (tvWorth == null) {
        break missingId;
      }

      id = R.id.tvWorthUnit;
      AppCompatTextView tvWorthUnit = rootView.findViewById(id);
      if (tvWorthUnit == null) {
        break missingId;
      }

      // rootView and root are the same object, passed twice: once as the private root and once as
      // rootLayout.
      return new HomepageViewSpotLightAcrossBinding((ConstraintLayout) rootView, buttonGuideline,
          couponGuideline, ivDismiss, root, layoutContent, layoutCoupon, layoutPrizeTime,
          layoutSpotLightName, tvBottomText, tvCancel, tvConfirm, tvHighSpotLightName, tvPriceName,
          tvPrizeDesc, tvPrizeHour, tvPrizeHourSplit, tvPrizeMinute, tvPrizeMinuteSplit,
          tvPrizeSecond, tvSpotLightName, tvThresholdDesc, tvWorth, tvWorthUnit);
    }
    // Reached only via break. Example: if tvCancel is absent, id still holds R.id.tvCancel, and
    // the message reads Missing required view with ID: followed by its resource name in
    // package:id/tvCancel form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning means callers never receive a partly filled binding whose
    // non-null fields are null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
