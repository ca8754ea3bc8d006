/*
 * Binds the homepage_search_result_block_word layout, whose root is a ConstraintLayout, to typed
 * fields. The inflate overloads inflate the layout and pass the root to bind. bind needs only one
 * child, tvContext. contentView is the root itself and is never looked up by id. A missing
 * tvContext makes bind throw a NullPointerException with its resource name.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

/**
 * 搜索结果block词元素
 */
public final class HomepageSearchResultBlockWordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same ConstraintLayout object as rootView, published as a public field.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final TextView tvContext;

  private HomepageSearchResultBlockWordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull TextView tvContext) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.tvContext = tvContext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchResultBlockWordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchResultBlockWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView below then requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_search_result_block_word, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchResultBlockWordBinding bind(@NonNull View rootView) {
    // Only tvContext is checked, so it is the only id this method can report as missing.
    int id;
    missingId: {
      id = R.id.tvContext;
      TextView tvContext = (TextView) rootView.findViewById(id);
      if (tvContext == null) {
        break missingId;
      }

      // The root is cast directly, so this entry cannot be missing but does require a
      // ConstraintLayout root.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      return new HomepageSearchResultBlockWordBinding((ConstraintLayout) rootView, contentView, tvContext);
    }
    // The name comes from getResourceName, so the message ends in id/tvContext.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
