/*
 * Binds one inflated homepage_view_top_bar_v4 tree to seventeen public final view fields, one of
 * which, rootFrame, is the FrameLayout root itself. inflate produces the tree and then hands it to
 * bind. bind checks every required id in a fixed order and builds the object only when none is
 * missing. Otherwise it throws NullPointerException carrying the first missing id's resource name.
 * Compared with the field set of the v3 binding, cityLayout and msgLayout are typed
 * HMUISelectableRelativeLayout, and a plain View is added under the id topMargin.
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
import com.cytavel.ui.selectable.HMUISelectableRelativeLayout;
import com.jingyao.freight.R;

public final class HomepageViewTopBarV4Binding implements ViewBinding {
  @NonNull
   private final FrameLayout rootView;

  @NonNull
   public final MsgCountDotView badgeView;

  @NonNull
   public final RelativeLayout barContentLayout;

  /**
   * Must be an HMUISelectableRelativeLayout in the layout; bind's typed assignment throws
   * ClassCastException for a view of another class under this id.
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
   * Same object as rootView, taken by casting the root rather than by an id lookup.
   */
  @NonNull
   public final FrameLayout rootFrame;

  @NonNull
   public final SafeRatioImageView headerBgImage;

  @NonNull
   public final ImageView messageIcon;

  @NonNull
   public final TextView messageText;

  /**
   * Like cityLayout, declared as HMUISelectableRelativeLayout, so any other view class under
   * msgLayout fails in bind with ClassCastException.
   */
  @NonNull
   public final HMUISelectableRelativeLayout msgLayout;

  @NonNull
   public final MsgCountDotView scanBadgeView;

  @NonNull
   public final ImageView scanIcon;

  @NonNull
   public final FrameLayout scanLayout;

  @NonNull
   public final TextView temperatureText;

  /**
   * Typed only as View, so any view class under the id topMargin satisfies bind.
   */
  @NonNull
   public final View topMarginView;

  @NonNull
   public final ImageView transitCodeIcon;

  /**
   * Reached only from bind after all seventeen lookups and the root cast have succeeded, so no
   * field is ever null.
   */
  private HomepageViewTopBarV4Binding(@NonNull FrameLayout rootView, @NonNull MsgCountDotView badgeView, @NonNull RelativeLayout barContentLayout, @NonNull HMUISelectableRelativeLayout cityLayout, @NonNull ImageView cityNameIcon, @NonNull TextView cityNameText, @NonNull TextView cityWeatherText, @NonNull FrameLayout rootFrame, @NonNull SafeRatioImageView headerBgImage, @NonNull ImageView messageIcon, @NonNull TextView messageText, @NonNull HMUISelectableRelativeLayout msgLayout, @NonNull MsgCountDotView scanBadgeView, @NonNull ImageView scanIcon, @NonNull FrameLayout scanLayout, @NonNull TextView temperatureText, @NonNull View topMarginView, @NonNull ImageView transitCodeIcon) {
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
    this.topMarginView = topMarginView;
    this.transitCodeIcon = transitCodeIcon;
  }

  /**
   * Returns the same object as getRoot, already typed as FrameLayout.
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
   * With no parent, the inflated root gets no layout parameters from its XML attributes and stays
   * detached.
   */
  @NonNull
  public static HomepageViewTopBarV4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageViewTopBarV4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when attachToParent is true; a non-null parent only
    // lends its layout parameter type.
    View root = inflater.inflate(R.layout.homepage_view_top_bar_v4, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent throws
      // NullPointerException on addView.
      parent.addView(root);
    }
    // The same bind path serves attached and detached roots alike.
    return bind(root);
  }

  /**
   * The root must be a FrameLayout and must contain every listed id; one absent id is enough to
   * throw.
   */
  @NonNull
  public static HomepageViewTopBarV4Binding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Checks run top to bottom and stop at the first null, so with several ids absent only the
      // earliest in this order is reported.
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
      // If the root is not a FrameLayout, this throws ClassCastException, but only after the six
      // lookups above have all found their views.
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
      // The lookup for this id sits between temperatureTv and transitCodeIv, so a missing
      // topMargin is reported only if those earlier ids were all found.
      id = R.id.topMargin;
      View topMarginView = rootView.findViewById(id);
      if (topMarginView == null) {
        break missingId;
      }
      id = R.id.transitCodeIv;
      ImageView transitCodeIcon = rootView.findViewById(id);
      if (transitCodeIcon == null) {
        break missingId;
      }

      // rootView and rootFrame are handed the same cast root.
      return new HomepageViewTopBarV4Binding((FrameLayout) rootView, badgeView, barContentLayout,
          cityLayout, cityNameIcon, cityNameText, cityWeatherText, rootFrame, headerBgImage,
          messageIcon, messageText, msgLayout, scanBadgeView, scanIcon, scanLayout, temperatureText,
          topMarginView, transitCodeIcon);
    }
    // id holds the identifier of the lookup that returned null, since every path into this line
    // passes through a break.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, not as an inflation error, with the full resource name
    // appended to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
