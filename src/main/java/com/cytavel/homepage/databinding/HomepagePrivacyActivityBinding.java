/*
 * Wraps the view tree of the homepage_privacy_activity layout, holding typed references to its
 * root ConstraintLayout and nineteen child views found by id. Callers either inflate the layout
 * through one of the two inflate overloads or pass an already inflated root to bind. Both routes
 * end in bind, which resolves every child once and hands them all to the private constructor.
 * Fields are final and set only there, so a binding never changes after creation. A layout lacking
 * any expected id makes bind throw a NullPointerException naming that id, rather than returning a
 * partial binding.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

/**
 * Instances come only from bind, because the constructor is private. The binding just stores
 * references to views that belong to the inflated hierarchy.
 */
public final class HomepagePrivacyActivityBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, whose return type is narrowed from View to
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat actionContainer;

  @NonNull
  public final TextView agree;

  @NonNull
  public final ConstraintLayout cameraContainer;

  @NonNull
  public final ImageView cameraImg;

  @NonNull
  public final TextView cameraText;

  @NonNull
  public final TextView content1;

  @NonNull
  public final TextView content2;

  @NonNull
  public final ConstraintLayout deviceContainer;

  @NonNull
  public final ImageView deviceImg;

  @NonNull
  public final TextView deviceText;

  @NonNull
  public final TextView disagree;

  @NonNull
  public final ConstraintLayout locationContainer;

  @NonNull
  public final ImageView locationImg;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final ConstraintLayout photoContainer;

  @NonNull
  public final ImageView photoImg;

  @NonNull
  public final TextView photoText;

  @NonNull
  public final TextView privacyNameTv;

  @NonNull
  public final TextView title;

  private HomepagePrivacyActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat actionContainer, @NonNull TextView agree,
      @NonNull ConstraintLayout cameraContainer, @NonNull ImageView cameraImg,
      @NonNull TextView cameraText, @NonNull TextView content1, @NonNull TextView content2,
      @NonNull ConstraintLayout deviceContainer, @NonNull ImageView deviceImg,
      @NonNull TextView deviceText, @NonNull TextView disagree,
      @NonNull ConstraintLayout locationContainer, @NonNull ImageView locationImg,
      @NonNull TextView locationText, @NonNull ConstraintLayout photoContainer,
      @NonNull ImageView photoImg, @NonNull TextView photoText, @NonNull TextView privacyNameTv,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.agree = agree;
    this.cameraContainer = cameraContainer;
    this.cameraImg = cameraImg;
    this.cameraText = cameraText;
    this.content1 = content1;
    this.content2 = content2;
    this.deviceContainer = deviceContainer;
    this.deviceImg = deviceImg;
    this.deviceText = deviceText;
    this.disagree = disagree;
    this.locationContainer = locationContainer;
    this.locationImg = locationImg;
    this.locationText = locationText;
    this.photoContainer = photoContainer;
    this.photoImg = photoImg;
    this.photoText = photoText;
    this.privacyNameTv = privacyNameTv;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a detached view: it passes a null parent and false. The result is not
   * added anywhere, and the inflater creates no layout parameters for the root, so the caller must
   * supply them when adding the view.
   */
  @NonNull
  public static HomepagePrivacyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepagePrivacyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot false, even when attachToParent is true. With true,
    // LayoutInflater.inflate would return the parent instead of the new root, and bind would then
    // search and cast the wrong view. A non-null parent still supplies the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.homepage_privacy_activity, parent, false);
    // Attachment happens here, before bind, so a true flag needs a non-null parent; with a null
    // parent this call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view already inflated from this layout. The view itself must be a
   * ConstraintLayout, and every expected id must be found by searching from rootView down through
   * its descendants.
   */
  @NonNull
  public static HomepagePrivacyActivityBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing breaks out with its id.
    int id;
    // id is assigned before each lookup, so when a break leaves the block it still names the view
    // that failed. For example, if both agree and title are absent, the checks stop at agree and
    // the message names agree.
    missingId: {
      id = R.id.actionContainer;
      LinearLayoutCompat actionContainer = rootView.findViewById(id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.agree;
      TextView agree = rootView.findViewById(id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.cameraContainer;
      ConstraintLayout cameraContainer = rootView.findViewById(id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.cameraImg;
      ImageView cameraImg = rootView.findViewById(id);
      if (cameraImg == null) {
        break missingId;
      }

      id = R.id.cameraText;
      TextView cameraText = rootView.findViewById(id);
      if (cameraText == null) {
        break missingId;
      }

      id = R.id.content1;
      TextView content1 = rootView.findViewById(id);
      if (content1 == null) {
        break missingId;
      }

      id = R.id.content2;
      TextView content2 = rootView.findViewById(id);
      if (content2 == null) {
        break missingId;
      }

      id = R.id.deviceContainer;
      ConstraintLayout deviceContainer = rootView.findViewById(id);
      if (deviceContainer == null) {
        break missingId;
      }

      id = R.id.deviceImg;
      ImageView deviceImg = rootView.findViewById(id);
      if (deviceImg == null) {
        break missingId;
      }

      id = R.id.deviceText;
      TextView deviceText = rootView.findViewById(id);
      if (deviceText == null) {
        break missingId;
      }

      id = R.id.disagree;
      TextView disagree = rootView.findViewById(id);
      if (disagree == null) {
        break missingId;
      }

      id = R.id.locationContainer;
      ConstraintLayout locationContainer = rootView.findViewById(id);
      if (locationContainer == null) {
        break missingId;
      }

      id = R.id.locationImg;
      ImageView locationImg = rootView.findViewById(id);
      if (locationImg == null) {
        break missingId;
      }

      id = R.id.locationText;
      TextView locationText = rootView.findViewById(id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.photoContainer;
      ConstraintLayout photoContainer = rootView.findViewById(id);
      if (photoContainer == null) {
        break missingId;
      }

      id = R.id.photoImg;
      ImageView photoImg = rootView.findViewById(id);
      if (photoImg == null) {
        break missingId;
      }

      id = R.id.photoText;
      TextView photoText = rootView.findViewById(id);
      if (photoText == null) {
        break missingId;
      }

      id = R.id.privacy_name_tv;
      TextView privacyNameTv = rootView.findViewById(id);
      if (privacyNameTv == null) {
        break missingId;
      }

      // This lookup takes its id constant from androidx.room.R, not from the resource class used
      // for the other ids; findViewById matches whatever integer that constant holds.
      id = androidx.room.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout, which the null checks do not cover.
      return new HomepagePrivacyActivityBinding((ConstraintLayout) rootView, actionContainer,
          agree, cameraContainer, cameraImg, cameraText, content1, content2, deviceContainer,
          deviceImg, deviceText, disagree, locationContainer, locationImg, locationText,
          photoContainer, photoImg, photoText, privacyNameTv, title);
    }
    // getResourceName returns the full package:type/entry form, so the message identifies the
    // failing id unambiguously.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
