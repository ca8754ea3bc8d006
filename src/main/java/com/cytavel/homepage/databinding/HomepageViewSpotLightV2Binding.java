/*
 * Gives typed access to the views of the homepage_view_spot_light_v2 layout, whose root is a
 * RelativeLayout. Both inflate overloads build the layout without attaching it and pass its root
 * to bind. bind checks each required child in declaration order and hands them to the private
 * constructor only when all are present. The mask view here comes from the widget.spotlight
 * package, a different SpotLightMaskView type from the one HomepageViewSpotLightBinding holds.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.SafeRatioImageView;
import com.cytavel.homepage.widget.SafeRatioLottieView;
import com.cytavel.homepage.widget.spotlight.SpotLightMaskView;
import com.jingyao.freight.R;

/**
 * Every field is final and non-null once built, since bind returns only after each lookup
 * succeeds.
 */
public final class HomepageViewSpotLightV2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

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

  /**
   * Filled with the cast root, not a lookup result, so it is always the same RelativeLayout as
   * getRoot.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final SafeRatioLottieView lottieViewExtraExplain;

  @NonNull
  public final RelativeLayout viewContainer;

  @NonNull
  public final SpotLightMaskView viewMaskSpotLight;

  private HomepageViewSpotLightV2Binding(@NonNull RelativeLayout root,
      @NonNull ImageView ivDismiss, @NonNull SafeRatioImageView ivExtraExplain,
      @NonNull ImageView ivSpotLight, @NonNull ImageView ivSpotLightArrow,
      @NonNull ImageView ivSpotLightDynamic, @NonNull RelativeLayout rootLayout,
      @NonNull SafeRatioLottieView lottieViewExtraExplain, @NonNull RelativeLayout viewContainer,
      @NonNull SpotLightMaskView viewMaskSpotLight) {
    this.root = root;
    this.ivDismiss = ivDismiss;
    this.ivExtraExplain = ivExtraExplain;
    this.ivSpotLight = ivSpotLight;
    this.ivSpotLightArrow = ivSpotLightArrow;
    this.ivSpotLightDynamic = ivSpotLightDynamic;
    this.rootLayout = rootLayout;
    this.lottieViewExtraExplain = lottieViewExtraExplain;
    this.viewContainer = viewContainer;
    this.viewMaskSpotLight = viewMaskSpotLight;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * With no parent, the root receives no LayoutParams from its XML layout attributes; they must
   * come from whatever container it is added to later.
   */
  @NonNull
  public static HomepageViewSpotLightV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageViewSpotLightV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's root. The addView
    // below then attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.homepage_view_spot_light_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's RelativeLayout root. The cast runs after the five image lookups
   * and throws ClassCastException for any other type.
   */
  @NonNull
  public static HomepageViewSpotLightV2Binding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    missingId: {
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

      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.lottie_view_extra_explain;
      SafeRatioLottieView lottieViewExtraExplain = rootView.findViewById(id);
      if (lottieViewExtraExplain == null) {
        break missingId;
      }

      id = R.id.viewContainer;
      RelativeLayout viewContainer = rootView.findViewById(id);
      if (viewContainer == null) {
        break missingId;
      }

      id = R.id.view_mask_spot_light;
      SpotLightMaskView viewMaskSpotLight = rootView.findViewById(id);
      if (viewMaskSpotLight == null) {
        break missingId;
      }

      // rootView and root are one object, passed as both root and rootLayout.
      return new HomepageViewSpotLightV2Binding((RelativeLayout) rootView, ivDismiss, ivExtraExplain,
          ivSpotLight, ivSpotLightArrow, ivSpotLightDynamic, root, lottieViewExtraExplain,
          viewContainer, viewMaskSpotLight);
    }
    // Reached only by break. For instance, without viewContainer, id holds R.id.viewContainer and
    // the message gives its resource name in package:id/viewContainer form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
