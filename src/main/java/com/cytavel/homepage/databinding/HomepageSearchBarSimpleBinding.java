/*
 * Binds the homepage_search_bar_simple layout to typed fields: a TextView with id editSearch, a
 * back image, two LinearLayouts and a padding view. The inflate overloads inflate the layout and
 * pass the root to bind. bind looks up five children by id in order and casts each one. The first
 * missing child stops bind with a NullPointerException naming its id.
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

public final class HomepageSearchBarSimpleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView editSearch;

  @NonNull
  public final ImageView imgBack;

  /**
   * Resolved by the id rootView, unlike the private root field, which is whatever view bind was
   * given.
   */
  @NonNull
  public final LinearLayout rootView1;

  @NonNull
  public final LinearLayout vgEditText;

  @NonNull
  public final View viewPadding;

  private HomepageSearchBarSimpleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView editSearch, @NonNull ImageView imgBack, @NonNull LinearLayout rootView1,
      @NonNull LinearLayout vgEditText, @NonNull View viewPadding) {
    this.rootView = rootView;
    this.editSearch = editSearch;
    this.imgBack = imgBack;
    this.rootView1 = rootView1;
    this.vgEditText = vgEditText;
    this.viewPadding = viewPadding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchBarSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchBarSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; the addView below needs it to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_search_bar_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchBarSimpleBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.editSearch;
      TextView editSearch = (TextView) rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = (ImageView) rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      // findViewById also tests the view it is called on, so this may match the root itself or a
      // descendant, whichever carries this id first.
      id = R.id.rootView;
      LinearLayout rootView1 = (LinearLayout) rootView.findViewById(id);
      if (rootView1 == null) {
        break missingId;
      }

      id = R.id.vgEditText;
      LinearLayout vgEditText = (LinearLayout) rootView.findViewById(id);
      if (vgEditText == null) {
        break missingId;
      }

      id = R.id.viewPadding;
      // A plain View with no cast, so the layout may use any view type for this id.
      View viewPadding = rootView.findViewById(id);
      if (viewPadding == null) {
        break missingId;
      }

      return new HomepageSearchBarSimpleBinding((LinearLayout) rootView, editSearch, imgBack,
          rootView1, vgEditText, viewPadding);
    }
    // id is the failing lookup, so a missing viewPadding produces a message ending in
    // id/viewPadding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
