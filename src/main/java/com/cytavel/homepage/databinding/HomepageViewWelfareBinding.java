/*
 * Binds one inflated homepage_view_welfare tree, rooted at an HMUILinearLayout, to four child view
 * fields. inflate creates the tree and delegates to bind. bind looks up the four ids in order,
 * casts the root only once all are found, and otherwise throws naming the first missing id.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cytavel.ui.layout.HMUILinearLayout;
import com.jingyao.freight.R;

public final class HomepageViewWelfareBinding implements ViewBinding {
  @NonNull
   private final HMUILinearLayout rootView;

  @NonNull
   public final TextView moreText;

  @NonNull
   public final RelativeLayout nameContainer;

  @NonNull
   public final TextView nameText;

  @NonNull
   public final RecyclerView welfareList;

  /**
   * Called only by bind, after the four lookups succeed.
   */
  private HomepageViewWelfareBinding(@NonNull HMUILinearLayout rootView, @NonNull TextView moreText, @NonNull RelativeLayout nameContainer, @NonNull TextView nameText, @NonNull RecyclerView welfareList) {
    this.rootView = rootView;
    this.moreText = moreText;
    this.nameContainer = nameContainer;
    this.nameText = nameText;
    this.welfareList = welfareList;
  }

  /**
   * Same object as getRoot, typed as HMUILinearLayout.
   */
  @NonNull
  public HMUILinearLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not applied and the view stays detached.
   */
  @NonNull
  public static HomepageViewWelfareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageViewWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; a true attachToParent requires a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.homepage_view_welfare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root need only be an HMUILinearLayout with the four ids somewhere in its subtree.
   */
  @NonNull
  public static HomepageViewWelfareBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Order is moreTv, nameContainer, nameTv, welfareRecyclerView; the first null in that
      // sequence is the one reported.
      id = R.id.moreTv;
      TextView moreText = rootView.findViewById(id);
      if (moreText == null) {
        break missingId;
      }
      id = R.id.nameContainer;
      RelativeLayout nameContainer = rootView.findViewById(id);
      if (nameContainer == null) {
        break missingId;
      }
      id = R.id.nameTv;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }
      id = R.id.welfareRecyclerView;
      RecyclerView welfareList = rootView.findViewById(id);
      if (welfareList == null) {
        break missingId;
      }

      // The root cast happens only here, so a wrongly typed root surfaces as ClassCastException
      // only when no id is missing.
      return new HomepageViewWelfareBinding((HMUILinearLayout) rootView, moreText, nameContainer,
          nameText, welfareList);
    }
    // id names the failed lookup, converted to package:type/entry form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
