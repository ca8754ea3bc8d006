/*
 * Binds a small item layout of a name text, an image and a content text held in a ConstraintLayout
 * root. inflate creates the view tree and bind finds the three children by id, throwing if any is
 * absent, before the private constructor stores them.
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
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageViewGetCustomFlipperItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView userContent;

  @NonNull
  public final AppCompatImageView userImage;

  @NonNull
  public final AppCompatTextView userName;

  /**
   * Reached only through bind, which passes the three children after checking each for null.
   */
  private HomepageViewGetCustomFlipperItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView userContent, @NonNull AppCompatImageView userImage,
      @NonNull AppCompatTextView userName) {
    this.rootView = rootView;
    this.userContent = userContent;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageViewGetCustomFlipperItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageViewGetCustomFlipperItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while false keeps the inflater from adding the view; the
    // add happens below only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.homepage_view_get_custom_flipper_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up userContent, userImage and userName in that order; the first one missing stops the
   * search.
   */
  @NonNull
  public static HomepageViewGetCustomFlipperItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.userContent;
      AppCompatTextView userContent = rootView.findViewById(id);
      if (userContent == null) {
        break missingId;
      }

      id = R.id.userImage;
      AppCompatImageView userImage = rootView.findViewById(id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userName;
      AppCompatTextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // The root cast needs the layout's top element to be a ConstraintLayout, or this line throws
      // ClassCastException.
      return new HomepageViewGetCustomFlipperItemBinding((ConstraintLayout) rootView, userContent,
          userImage, userName);
    }
    // The int id held at the break becomes a package:type/entry name, so a missing userName gives
    // a message ending in id/userName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
