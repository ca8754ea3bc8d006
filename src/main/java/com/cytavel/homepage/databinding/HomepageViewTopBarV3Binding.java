/*
 * Wraps one inflated homepage_view_top_bar_v3 tree and exposes its views as sixteen public final
 * fields, one of which, rootFrame, is the FrameLayout root itself. Both inflate overloads end in
 * bind. bind looks up each required id under the root in a fixed order and calls the private
 * constructor only if every lookup succeeds. Otherwise it throws, naming the first id it could not
 * find. The object holds only these references and never changes them after construction.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.MsgCountDotView;
import com.cytavel.homepage.widget.SafeRatioImageView;
import com.jingyao.freight.R;

public final class HomepageViewTopBarV3Binding implements ViewBinding {
  @NonNull
   private final FrameLayout rootView;

  @NonNull
   public final MsgCountDotView badgeView;

  @NonNull
   public final RelativeLayout barContentLayout;

  @NonNull
   public final RelativeLayout cityLayout;

  @NonNull
   public final ImageView cityNameIcon;

  @NonNull
   public final TextView cityNameText;

  @NonNull
   public final TextView cityWeatherText;

  /**
   * Holds the same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
   public final FrameLayout rootFrame;

  @NonNull
   public final SafeRatioImageView headerBgImage;

  @NonNull
   public final ImageView messageIcon;

  @NonNull
   public final TextView messageText;

  @NonNull
   public final RelativeLayout msgLayout;

  /**
   * A second MsgCountDotView, separate from badgeView; bind finds it under its own id,
   * scanBadgeIv.
   */
  @NonNull
   public final MsgCountDotView scanBadgeView;

  @NonNull
   public final ImageView scanIcon;

  @NonNull
   public final FrameLayout scanLayout;

  @NonNull
   public final TextView temperatureText;

  @NonNull
   public final ImageView transitCodeIcon;

  private HomepageViewTopBarV3Binding(@NonNull FrameLayout rootView, @NonNull MsgCountDotView badgeView, @NonNull RelativeLayout barContentLayout, @NonNull RelativeLayout cityLayout, @NonNull ImageView cityNameIcon, @NonNull TextView cityNameText, @NonNull TextView cityWeatherText, @NonNull FrameLayout rootFrame, @NonNull SafeRatioImageView headerBgImage, @NonNull ImageView messageIcon, @NonNull TextView messageText, @NonNull RelativeLayout msgLayout, @NonNull MsgCountDotView scanBadgeView, @NonNull ImageView scanIcon, @NonNull FrameLayout scanLayout, @NonNull TextView temperatureText, @NonNull ImageView transitCodeIcon) {
    this.rootView = rootView;
    this.badgeView = badgeView;
    this.barContentLayout = barContentLayout;
    this.cityLayout = cityLayout;
    this.cityNameIcon = cityNameIcon;
    this.cityNameText = cityNameText;
    this.cityWeatherText = cityWeatherText;
    this.rootFrame = rootFrame;
    this.headerBgImage = headerBgImage;
    this.messageIcon = messageIcon;
    this.messageText = messageText;
    this.msgLayout = msgLayout;
    this.scanBadgeView = scanBadgeView;
    this.scanIcon = scanIcon;
    this.scanLayout = scanLayout;
    this.temperatureText = temperatureText;
    this.transitCodeIcon = transitCodeIcon;
  }

  /**
   * Returns the same object as getRoot, but typed as FrameLayout so callers need no cast.
   */
  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the XML root's layout_ attributes are not turned into layout
   * parameters and the view is not attached anywhere.
   */
  @NonNull
  public static HomepageViewTopBarV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageViewTopBarV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false; the parent only supplies layout parameters here,
    // and attaching is left to addView below.
    View root = inflater.inflate(R.layout.homepage_view_top_bar_v3, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs whether or not the root was attached; findViewById searches only this root's own
    // subtree.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required ids, but the root itself must be a
   * FrameLayout, because it is cast to one below.
   */
  @NonNull
  public static HomepageViewTopBarV3Binding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // The lookup order decides which id is reported: if badgeIv and scanIv are both missing, the
      // message names badgeIv, because its check runs first.
      id = R.id.badgeIv;
      MsgCountDotView badgeView = rootView.findViewById(id);
      if (badgeView == null) {
        break missingId;
      }
      id = R.id.barContentView;
      RelativeLayout barContentLayout = rootView.findViewById(id);
      if (barContentLayout == null) {
        break missingId;
      }
      id = R.id.cityLayout;
      RelativeLayout cityLayout = rootView.findViewById(id);
      if (cityLayout == null) {
        break missingId;
      }
      id = R.id.cityNameIconIv;
      ImageView cityNameIcon = rootView.findViewById(id);
      if (cityNameIcon == null) {
        break missingId;
      }
      id = R.id.cityNameTv;
      TextView cityNameText = rootView.findViewById(id);
      if (cityNameText == null) {
        break missingId;
      }
      id = R.id.cityWeatherTv;
      TextView cityWeatherText = rootView.findViewById(id);
      if (cityWeatherText == null) {
        break missingId;
      }
      // A root that is not a FrameLayout throws ClassCastException here, but only once the six
      // lookups above have succeeded; a missing id among them is reported first.
      FrameLayout rootFrame = (FrameLayout) rootView;
      id = R.id.headerBgIv;
      SafeRatioImageView headerBgImage = rootView.findViewById(id);
      if (headerBgImage == null) {
        break missingId;
      }
      id = R.id.messageIv;
      ImageView messageIcon = rootView.findViewById(id);
      if (messageIcon == null) {
        break missingId;
      }
      id = R.id.messageTv;
      TextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }
      id = R.id.msgLayout;
      RelativeLayout msgLayout = rootView.findViewById(id);
      if (msgLayout == null) {
        break missingId;
      }
      id = R.id.scanBadgeIv;
      MsgCountDotView scanBadgeView = rootView.findViewById(id);
      if (scanBadgeView == null) {
        break missingId;
      }
      id = R.id.scanIv;
      ImageView scanIcon = rootView.findViewById(id);
      if (scanIcon == null) {
        break missingId;
      }
      id = R.id.scanLayout;
      FrameLayout scanLayout = rootView.findViewById(id);
      if (scanLayout == null) {
        break missingId;
      }
      id = R.id.temperatureTv;
      TextView temperatureText = rootView.findViewById(id);
      if (temperatureText == null) {
        break missingId;
      }
      id = R.id.transitCodeIv;
      ImageView transitCodeIcon = rootView.findViewById(id);
      if (transitCodeIcon == null) {
        break missingId;
      }

      // This cast repeats the one made for rootFrame, so rootView and rootFrame end up as the same
      // object.
      return new HomepageViewTopBarV3Binding((FrameLayout) rootView, badgeView, barContentLayout,
          cityLayout, cityNameIcon, cityNameText, cityWeatherText, rootFrame, headerBgImage,
          messageIcon, messageText, msgLayout, scanBadgeView, scanIcon, scanLayout, temperatureText,
          transitCodeIcon);
    }
    // id still holds the value assigned just before the failing lookup, because each break leaves
    // the block right after that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name in package:type/entry form, for example the entry
    // msgLayout when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
