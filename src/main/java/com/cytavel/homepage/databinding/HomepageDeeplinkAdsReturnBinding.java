/*
 * Binds the homepage_deeplink_ads_return layout, whose FrameLayout root also serves as the return
 * container around a return icon and label. inflate creates the layout and hands its root to bind.
 * bind uses the root itself as returnContainer and looks up only the image and text views. As a
 * result, returnContainer and getRoot() yield the same object.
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
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageDeeplinkAdsReturnBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout returnContainer;

  @NonNull
  public final ImageView imgReturn;

  @NonNull
  public final TextView tvReturn;

  private HomepageDeeplinkAdsReturnBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout returnContainer, @NonNull ImageView imgReturn,
      @NonNull TextView tvReturn) {
    this.rootView = rootView;
    this.returnContainer = returnContainer;
    this.imgReturn = imgReturn;
    this.tvReturn = tvReturn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageDeeplinkAdsReturnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageDeeplinkAdsReturnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies LayoutParams here. Attachment waits for the flag check, which
    // calls addView on parent and so needs it non-null.
    View root = inflater.inflate(R.layout.homepage_deeplink_ads_return, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageDeeplinkAdsReturnBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // No lookup is made for returnContainer; the root is cast directly. A root that is not a
      // FrameLayout therefore fails here with ClassCastException before either id is checked.
      FrameLayout returnContainer = (FrameLayout) rootView;

      id = R.id.imgReturn;
      ImageView imgReturn = rootView.findViewById(id);
      if (imgReturn == null) {
        break missingId;
      }

      id = R.id.tvReturn;
      TextView tvReturn = rootView.findViewById(id);
      if (tvReturn == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as returnContainer, which is why both
      // fields refer to one view.
      return new HomepageDeeplinkAdsReturnBinding((FrameLayout) rootView, returnContainer, imgReturn,
          tvReturn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
