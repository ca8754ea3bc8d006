/*
 * Binds a layout whose root is itself the guide view, a LinearLayout, so guideView and getRoot
 * return the same object and bind does no child lookups.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

import java.util.Objects;

public final class HomepageMflowGuideViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout guideView;

  private HomepageMflowGuideViewBinding(LinearLayout rootView, LinearLayout guideView) {
    this.rootView = rootView;
    this.guideView = guideView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static HomepageMflowGuideViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomepageMflowGuideViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching happens only through addView below, so attachToParent true with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.homepage_mflow_guide_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomepageMflowGuideViewBinding bind(View rootView) {
    // A null root throws NullPointerException with the message rootView before the cast; a root
    // that is not a LinearLayout throws ClassCastException on the next line.
    Objects.requireNonNull(rootView, "rootView");

    LinearLayout guideView = (LinearLayout) rootView;

    return new HomepageMflowGuideViewBinding((LinearLayout) rootView, guideView);
  }
}
