/*
 * Binds a small layout with a LinearLayout root holding a close image and a content text. inflate
 * creates the tree and calls bind, which finds both children by id and throws naming the first one
 * missing.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageViewGuideScanTextV3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView contentTv;

  private HomepageViewGuideScanTextV3Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeIv, @NonNull TextView contentTv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.contentTv = contentTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageViewGuideScanTextV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageViewGuideScanTextV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for layout params but not for attaching; the add below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_view_guide_scan_text_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up closeIv and then contentTv; if closeIv is absent, contentTv is never checked.
   */
  @NonNull
  public static HomepageViewGuideScanTextV3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.closeIv;
      ImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.contentTv;
      TextView contentTv = rootView.findViewById(id);
      if (contentTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout here, unlike the ConstraintLayout roots of the other item
      // layouts, or the cast throws ClassCastException.
      return new HomepageViewGuideScanTextV3Binding((LinearLayout) rootView, closeIv, contentTv);
    }
    // A missing contentTv, for example, becomes a package:type/entry name ending in id/contentTv
    // in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
