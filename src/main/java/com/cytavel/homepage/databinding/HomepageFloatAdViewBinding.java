/*
 * Binds the homepage_float_ad_view layout, which is inflated straight into a caller-supplied
 * parent rather than under a root of its own. inflate adds the layout's views to parent and then
 * runs bind on parent. The binding's root is therefore that parent, and the close area, ad
 * container and float container are found among its descendants. There is no overload without a
 * parent and no attach flag.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.cytavel.ads.widget.container.HBContainerAdView;
import com.jingyao.freight.R;

import java.util.Objects;

public final class HomepageFloatAdViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout closeFloatArea;

  @NonNull
  public final HBContainerAdView floatADContainer;

  @NonNull
  public final LinearLayoutCompat floatContainer;

  private HomepageFloatAdViewBinding(@NonNull View rootView,
      @NonNull RelativeLayout closeFloatArea, @NonNull HBContainerAdView floatADContainer,
      @NonNull LinearLayoutCompat floatContainer) {
    this.rootView = rootView;
    this.closeFloatArea = closeFloatArea;
    this.floatADContainer = floatADContainer;
    this.floatContainer = floatContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageFloatAdViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with a NullPointerException whose message is "parent", since both the
    // inflation and the lookups below depend on it.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the new views to parent and returns parent, so its result
    // is not kept. If parent already held a view with one of the three ids, bind may find that one
    // instead.
    inflater.inflate(R.layout.homepage_float_ad_view, parent);
    return bind(parent);
  }

  @NonNull
  public static HomepageFloatAdViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.closeFloatArea;
      RelativeLayout closeFloatArea = rootView.findViewById(id);
      if (closeFloatArea == null) {
        break missingId;
      }

      id = R.id.floatADContainer;
      HBContainerAdView floatADContainer = rootView.findViewById(id);
      if (floatADContainer == null) {
        break missingId;
      }

      id = R.id.floatContainer;
      LinearLayoutCompat floatContainer = rootView.findViewById(id);
      if (floatContainer == null) {
        break missingId;
      }

      // rootView is stored uncast as a View, so any view whose subtree contains the three ids can
      // be bound.
      return new HomepageFloatAdViewBinding(rootView, closeFloatArea, floatADContainer,
          floatContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
