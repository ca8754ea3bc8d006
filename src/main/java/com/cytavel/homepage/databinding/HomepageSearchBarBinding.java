/*
 * Binds the homepage_search_bar layout to typed fields: clear and back images, a search text
 * button, an EditText, a LinearLayout with id vgEditText and a separator view. The inflate
 * overloads inflate the layout and pass its root to bind. bind resolves each child by id and casts
 * it, then constructs the binding. A missing child raises a NullPointerException with its resource
 * name. rootView1 is the root itself, not a child.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageSearchBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final ImageView imgBack;

  /**
   * The same object as rootView, exposed publicly as a LinearLayout field.
   */
  @NonNull
  public final LinearLayout rootView1;

  @NonNull
  public final LinearLayout vgEditText;

  @NonNull
  public final View viewSeparator;

  private HomepageSearchBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClear,
      @NonNull TextView btnSearch, @NonNull EditText editSearch, @NonNull ImageView imgBack,
      @NonNull LinearLayout rootView1, @NonNull LinearLayout vgEditText,
      @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnSearch = btnSearch;
    this.editSearch = editSearch;
    this.imgBack = imgBack;
    this.rootView1 = rootView1;
    this.vgEditText = vgEditText;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view with no parent-based layout params; adding it to a hierarchy is up
    // to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params; attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.homepage_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSearchBarBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btnClear;
      ImageView btnClear = (ImageView) rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      TextView btnSearch = (TextView) rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.editSearch;
      EditText editSearch = (EditText) rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = (ImageView) rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      // Not looked up by id: the root is cast directly, so this entry can never be missing and
      // needs no null check.
      LinearLayout rootView1 = (LinearLayout) rootView;

      id = R.id.vgEditText;
      LinearLayout vgEditText = (LinearLayout) rootView.findViewById(id);
      if (vgEditText == null) {
        break missingId;
      }

      id = R.id.viewSeparator;
      // Kept as a plain View with no cast, so any view type with this id is accepted.
      View viewSeparator = rootView.findViewById(id);
      if (viewSeparator == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here, after every child lookup has passed.
      return new HomepageSearchBarBinding((LinearLayout) rootView, btnClear, btnSearch, editSearch,
          imgBack, rootView1, vgEditText, viewSeparator);
    }
    // Only the first absent child in check order is named; for example, a missing editSearch is
    // reported before imgBack is ever checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
