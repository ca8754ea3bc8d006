/*
 * Gives typed access to the views of the homepage_view_spot_light_across_v2 layout, following the
 * same inflate-then-bind path as the other bindings here. Inflation never attaches directly, bind
 * resolves each required child in declaration order, and the private constructor only stores the
 * results. Any absent id stops binding with a NullPointerException naming it, so a returned
 * binding always has every field set.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

/**
 * Fields are final and filled only by bind, so a binding cannot be pointed at another hierarchy;
 * bind again to get a new one.
 */
public final class HomepageViewSpotLightAcrossV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final Guideline horizontalGuideline2;

  @NonNull
  public final Guideline horizontalGuideline3;

  @NonNull
  public final Guideline horizontalGuideline4;

  /**
   * Not resolved by id: bind supplies the cast root here, so rootLayout is the object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvCurrency;

  @NonNull
  public final AppCompatTextView tvPrice;

  @NonNull
  public final AppCompatTextView tvSubTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Argument order must line up with the call in bind. The four Guideline parameters share a type,
   * so swapping two of them would compile and silently mix up the fields.
   */
  private HomepageViewSpotLightAcrossV2Binding(@NonNull ConstraintLayout root,
      @NonNull AppCompatImageView btnClose, @NonNull Guideline horizontalGuideline,
      @NonNull Guideline horizontalGuideline2, @NonNull Guideline horizontalGuideline3,
      @NonNull Guideline horizontalGuideline4, @NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout layoutContent,
      @NonNull AppCompatTextView tvConfirm, @NonNull AppCompatTextView tvCurrency,
      @NonNull AppCompatTextView tvPrice, @NonNull AppCompatTextView tvSubTitle,
      @NonNull AppCompatTextView tvTitle) {
    this.root = root;
    this.btnClose = btnClose;
    this.horizontalGuideline = horizontalGuideline;
    this.horizontalGuideline2 = horizontalGuideline2;
    this.horizontalGuideline3 = horizontalGuideline3;
    this.horizontalGuideline4 = horizontalGuideline4;
    this.rootLayout = rootLayout;
    this.layoutContent = layoutContent;
    this.tvConfirm = tvConfirm;
    this.tvCurrency = tvCurrency;
    this.tvPrice = tvPrice;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static HomepageViewSpotLightAcrossV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if any, is used only for LayoutParams during inflation. Attaching afterwards keeps
   * root pointing at the inflated view, so bind sees this layout's root rather than the parent.
   * parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static HomepageViewSpotLightAcrossV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.homepage_view_spot_light_across_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's ConstraintLayout root. The cast comes right after the close
   * button and four guidelines are found, so any other root type throws ClassCastException at that
   * point.
   */
  @NonNull
  public static HomepageViewSpotLightAcrossV2Binding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.btnClose;
      AppCompatImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline;
      Guideline horizontalGuideline = rootView.findViewById(id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline2;
      Guideline horizontalGuideline2 = rootView.findViewById(id);
      if (horizontalGuideline2 == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline3;
      Guideline horizontalGuideline3 = rootView.findViewById(id);
      if (horizontalGuideline3 == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline4;
      Guideline horizontalGuideline4 = rootView.findViewById(id);
      if (horizontalGuideline4 == null) {
        break missingId;
      }

      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.layoutContent;
      ConstraintLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      AppCompatTextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvCurrency;
      AppCompatTextView tvCurrency = rootView.findViewById(id);
      if (tvCurrency == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      AppCompatTextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      AppCompatTextView tvSubTitle = rootView.findViewById(id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The first argument and root are the same view, giving root and rootLayout identical
      // references.
      return new HomepageViewSpotLightAcrossV2Binding((ConstraintLayout) rootView, btnClose,
          horizontalGuideline, horizontalGuideline2, horizontalGuideline3, horizontalGuideline4,
          root, layoutContent, tvConfirm, tvCurrency, tvPrice, tvSubTitle, tvTitle);
    }
    // Only reached by break. For instance, a layout lacking tvPrice leaves id at R.id.tvPrice, and
    // the message ends with its resource name in package:id/tvPrice form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
