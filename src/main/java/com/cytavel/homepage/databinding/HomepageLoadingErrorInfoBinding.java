/*
 * Binds an error-state layout rooted in a LinearLayout, with an image, a reload text and a title
 * text found by ID. The contentLayout field is the root cast, not a looked-up child, so it and
 * getRoot return the same object. Both inflate overloads go through bind, which throws naming the
 * first ID it cannot find.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageLoadingErrorInfoBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView errorIv;

  public final LinearLayout contentLayout;

  public final TextView reloadTv;

  public final TextView titleTv;

  private HomepageLoadingErrorInfoBinding(LinearLayout rootView, ImageView errorIv,
      LinearLayout contentLayout, TextView reloadTv, TextView titleTv) {
    this.rootView = rootView;
    this.errorIv = errorIv;
    this.contentLayout = contentLayout;
    this.reloadTv = reloadTv;
    this.titleTv = titleTv;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static HomepageLoadingErrorInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomepageLoadingErrorInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.homepage_loading_error_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomepageLoadingErrorInfoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.errorIv;
      ImageView errorIv = rootView.findViewById(id);
      if (errorIv == null) {
        break missingId;
      }

      // The cast runs after errorIv is found, so a missing errorIv is reported before a wrong root
      // type would throw ClassCastException.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.reloadTv;
      TextView reloadTv = rootView.findViewById(id);
      if (reloadTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      return new HomepageLoadingErrorInfoBinding((LinearLayout) rootView, errorIv, contentLayout,
          reloadTv, titleTv);
    }
    // With errorIv and reloadTv present but titleTv absent, id ends as R.id.titleTv and that name
    // is in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
