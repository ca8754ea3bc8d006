/*
 * Binds the views of the homepage_view_spot_light layout when that layout is inflated straight
 * into a caller's container. Unlike the other bindings here, inflate attaches the content to
 * parent and then binds parent itself. As a result, getRoot returns the caller's container rather
 * than a view created by the inflater. bind checks each required child in order and stops at the
 * first missing one with a NullPointerException naming it.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.SafeRatioImageView;
import com.cytavel.homepage.widget.SafeRatioLottieView;
import com.cytavel.homepage.widget.SpotLightMaskView;
import com.jingyao.freight.R;

import java.util.Objects;

public final class HomepageViewSpotLightBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given. After inflate this is the parent container, not a view
   * created from this layout, and it is never cast to a narrower type.
   */
  @NonNull
  private final View rootView;

  /**
   * A ViewStub: findViewById finds it only until it is inflated, because an inflated stub removes
   * itself from its parent.
   */
  @NonNull
  public final ViewStub crossSpotLightView;

  @NonNull
  public final ImageView ivDismiss;

  @NonNull
  public final SafeRatioImageView ivExtraExplain;

  @NonNull
  public final ImageView ivSpotLight;

  @NonNull
  public final ImageView ivSpotLightArrow;

  @NonNull
  public final ImageView ivSpotLightDynamic;

  @NonNull
  public final SafeRatioLottieView lottieViewExtraExplain;

  @NonNull
  public final SpotLightMaskView viewMaskSpotLight;

  private HomepageViewSpotLightBinding(@NonNull View rootView,
      @NonNull ViewStub crossSpotLightView, @NonNull ImageView ivDismiss,
      @NonNull SafeRatioImageView ivExtraExplain, @NonNull ImageView ivSpotLight,
      @NonNull ImageView ivSpotLightArrow, @NonNull ImageView ivSpotLightDynamic,
      @NonNull SafeRatioLottieView lottieViewExtraExplain,
      @NonNull SpotLightMaskView viewMaskSpotLight) {
    this.rootView = rootView;
    this.crossSpotLightView = crossSpotLightView;
    this.ivDismiss = ivDismiss;
    this.ivExtraExplain = ivExtraExplain;
    this.ivSpotLight = ivSpotLight;
    this.ivSpotLightArrow = ivSpotLightArrow;
    this.ivSpotLightDynamic = ivSpotLightDynamic;
    this.lottieViewExtraExplain = lottieViewExtraExplain;
    this.viewMaskSpotLight = viewMaskSpotLight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required because the layout is added into it. Objects.requireNonNull fails fast with
   * the message parent before any inflation happens.
   */
  @NonNull
  public static HomepageViewSpotLightBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null parent attaches the inflated content to parent,
    // which is why bind runs on parent and not on a separately inflated root.
    inflater.inflate(R.layout.homepage_view_spot_light, parent);
    return bind(parent);
  }

  /**
   * Searches rootView and its descendants. Missing ids are reported one at a time, the first in
   * lookup order.
   */
  @NonNull
  public static HomepageViewSpotLightBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.crossSpotLightView;
      ViewStub crossSpotLightView = rootView.findViewById(id);
      if (crossSpotLightView == null) {
        break missingId;
      }

      id = R.id.iv_dismiss;
      ImageView ivDismiss = rootView.findViewById(id);
      if (ivDismiss == null) {
        break missingId;
      }

      id = R.id.iv_extra_explain;
      SafeRatioImageView ivExtraExplain = rootView.findViewById(id);
      if (ivExtraExplain == null) {
        break missingId;
      }

      id = R.id.iv_spot_light;
      ImageView ivSpotLight = rootView.findViewById(id);
      if (ivSpotLight == null) {
        break missingId;
      }

      id = R.id.iv_spot_light_arrow;
      ImageView ivSpotLightArrow = rootView.findViewById(id);
      if (ivSpotLightArrow == null) {
        break missingId;
      }

      id = R.id.iv_spot_light_dynamic;
      ImageView ivSpotLightDynamic = rootView.findViewById(id);
      if (ivSpotLightDynamic == null) {
        break missingId;
      }

      id = R.id.lottie_view_extra_explain;
      SafeRatioLottieView lottieViewExtraExplain = rootView.findViewById(id);
      if (lottieViewExtraExplain == null) {
        break missingId;
      }

      id = R.id.view_mask_spot_light;
      SpotLightMaskView viewMaskSpotLight = rootView.findViewById(id);
      if (viewMaskSpotLight == null) {
        break missingId;
      }

      return new HomepageViewSpotLightBinding(rootView, crossSpotLightView, ivDismiss,
          ivExtraExplain, ivSpotLight, ivSpotLightArrow, ivSpotLightDynamic, lottieViewExtraExplain,
          viewMaskSpotLight);
    }
    // Reached only via break. If iv_spot_light_arrow is absent, id holds R.id.iv_spot_light_arrow
    // and the message names it in package:id/iv_spot_light_arrow form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
