/*
 * Binds one inflated homepage_view_topbar_search tree to seventeen public final view fields, one
 * of which, rootFrame, is the FrameLayout root itself. Compared with the field set of the v4 top
 * bar binding, there is no scanBadgeView, transitCodeIcon or topMarginView. In their place are
 * scanText, searchEntryLayout and searchMarquee, a HomeMarqueeView. inflate creates the tree and
 * delegates to bind. bind verifies every id in a fixed order and throws on the first one missing.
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

import com.cytavel.homepage.widget.HomeMarqueeView;
import com.cytavel.homepage.widget.MsgCountDotView;
import com.cytavel.homepage.widget.SafeRatioImageView;
import com.cytavel.ui.selectable.HMUISelectableRelativeLayout;
import com.jingyao.freight.R;

/**
 * Instances come only from bind; the constructor is private.
 */
public final class HomepageViewTopbarSearchBinding implements ViewBinding {
  @NonNull
   private final FrameLayout rootView;

  @NonNull
   public final MsgCountDotView badgeView;

  @NonNull
   public final RelativeLayout barContentLayout;

  /**
   * Declared as HMUISelectableRelativeLayout, so the view under cityLayout must be of that class
   * or bind fails with ClassCastException.
   */
  @NonNull
   public final HMUISelectableRelativeLayout cityLayout;

  @NonNull
   public final ImageView cityNameIcon;

  @NonNull
   public final TextView cityNameText;

  @NonNull
   public final TextView cityWeatherText;

  /**
   * Refers to the root itself, obtained by a cast rather than by findViewById.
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
   public final HMUISelectableRelativeLayout msgLayout;

  @NonNull
   public final ImageView scanIcon;

  @NonNull
   public final FrameLayout scanLayout;

  /**
   * Looked up under scanTv, after scanIv and scanLayout, so its absence is reported only if both
   * of those were found.
   */
  @NonNull
   public final TextView scanText;

  @NonNull
   public final FrameLayout searchEntryLayout;

  /**
   * A HomeMarqueeView found under searchMV; any other class under that id throws
   * ClassCastException in bind.
   */
  @NonNull
   public final HomeMarqueeView searchMarquee;

  @NonNull
   public final TextView temperatureText;

  /**
   * All seventeen references are non-null by the time bind reaches this call.
   */
  private HomepageViewTopbarSearchBinding(@NonNull FrameLayout rootView, @NonNull MsgCountDotView badgeView, @NonNull RelativeLayout barContentLayout, @NonNull HMUISelectableRelativeLayout cityLayout, @NonNull ImageView cityNameIcon, @NonNull TextView cityNameText, @NonNull TextView cityWeatherText, @NonNull FrameLayout rootFrame, @NonNull SafeRatioImageView headerBgImage, @NonNull ImageView messageIcon, @NonNull TextView messageText, @NonNull HMUISelectableRelativeLayout msgLayout, @NonNull ImageView scanIcon, @NonNull FrameLayout scanLayout, @NonNull TextView scanText, @NonNull FrameLayout searchEntryLayout, @NonNull HomeMarqueeView searchMarquee, @NonNull TextView temperatureText) {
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
    this.scanIcon = scanIcon;
    this.scanLayout = scanLayout;
    this.scanText = scanText;
    this.searchEntryLayout = searchEntryLayout;
    this.searchMarquee = searchMarquee;
    this.temperatureText = temperatureText;
  }

  /**
   * Same root as getRoot, typed as FrameLayout.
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
   * Inflates with a null parent, so the result carries no layout parameters from its XML root and
   * is not attached.
   */
  @NonNull
  public static HomepageViewTopbarSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageViewTopbarSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters only; attach stays false here regardless
    // of attachToParent.
    View root = inflater.inflate(R.layout.homepage_view_topbar_search, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, otherwise NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root whose subtree has all sixteen required ids, provided the root is a
   * FrameLayout.
   */
  @NonNull
  public static HomepageViewTopbarSearchBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Each lookup stores its id first, so a break leaves id set to the view that was not found.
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
      HMUISelectableRelativeLayout cityLayout = rootView.findViewById(id);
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
      // A root of another class throws ClassCastException here, but only after the six lookups
      // above succeed; any earlier missing id wins.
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
      HMUISelectableRelativeLayout msgLayout = rootView.findViewById(id);
      if (msgLayout == null) {
        break missingId;
      }
      // Unlike the v3 and v4 top bar bindings, no scanBadgeIv lookup precedes this, so scanIv
      // follows msgLayout directly.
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
      // Ids unique to this layout start here: scanTv, searchEntryView and searchMV are all
      // required.
      id = R.id.scanTv;
      TextView scanText = rootView.findViewById(id);
      if (scanText == null) {
        break missingId;
      }
      id = R.id.searchEntryView;
      FrameLayout searchEntryLayout = rootView.findViewById(id);
      if (searchEntryLayout == null) {
        break missingId;
      }
      // If both searchMV and temperatureTv are missing, searchMV is reported, since it is checked
      // first.
      id = R.id.searchMV;
      HomeMarqueeView searchMarquee = rootView.findViewById(id);
      if (searchMarquee == null) {
        break missingId;
      }
      id = R.id.temperatureTv;
      TextView temperatureText = rootView.findViewById(id);
      if (temperatureText == null) {
        break missingId;
      }

      // rootView and rootFrame receive the same root object.
      return new HomepageViewTopbarSearchBinding((FrameLayout) rootView, badgeView, barContentLayout,
          cityLayout, cityNameIcon, cityNameText, cityWeatherText, rootFrame, headerBgImage,
          messageIcon, messageText, msgLayout, scanIcon, scanLayout, scanText, searchEntryLayout,
          searchMarquee, temperatureText);
    }
    // getResourceName converts the failing id into package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
