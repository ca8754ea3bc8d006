/*
 * Binds the third task style layout: a title area with main and sub titles, an image, a
 * RecyclerView and an outer container, each kept as a final field. inflate creates the tree from
 * the layout resource and hands it to bind. bind resolves the six children by id and throws on the
 * first missing one, so a binding is only returned with every field set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cytavel.ui.layout.HMUIRelativeLayout;
import com.jingyao.freight.R;

public final class HomepageViewGetCustomTaskStyle3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView mainTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView subTitle;

  /**
   * Found by the id task_container, so the field and layout id differ in spelling.
   */
  @NonNull
  public final HMUIRelativeLayout taskContainer;

  @NonNull
  public final ConstraintLayout titleLayout;

  /**
   * Typed as an AppCompatImageView, so bind only assigns it when the view found by this id can be
   * cast to that type.
   */
  @NonNull
  public final AppCompatImageView viewFlipper;

  /**
   * Private so bind is the only caller; every argument has passed a null check there.
   */
  private HomepageViewGetCustomTaskStyle3Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView mainTitle, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView subTitle, @NonNull HMUIRelativeLayout taskContainer,
      @NonNull ConstraintLayout titleLayout, @NonNull AppCompatImageView viewFlipper) {
    this.rootView = rootView;
    this.mainTitle = mainTitle;
    this.recyclerView = recyclerView;
    this.subTitle = subTitle;
    this.taskContainer = taskContainer;
    this.titleLayout = titleLayout;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageViewGetCustomTaskStyle3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageViewGetCustomTaskStyle3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params while false leaves it unattached until the step
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.homepage_view_get_custom_task_style3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up mainTitle, recyclerView, subTitle, task_container, titleLayout and viewFlipper in
   * that order; the first missing one ends the search.
   */
  @NonNull
  public static HomepageViewGetCustomTaskStyle3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.mainTitle;
      AppCompatTextView mainTitle = rootView.findViewById(id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subTitle;
      AppCompatTextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      // The error path would name this view as task_container, the layout id, not taskContainer.
      id = R.id.task_container;
      HMUIRelativeLayout taskContainer = rootView.findViewById(id);
      if (taskContainer == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      AppCompatImageView viewFlipper = rootView.findViewById(id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views; the root must also be a ConstraintLayout
      // for the cast to succeed.
      return new HomepageViewGetCustomTaskStyle3Binding((ConstraintLayout) rootView, mainTitle,
          recyclerView, subTitle, taskContainer, titleLayout, viewFlipper);
    }
    // getResourceName gives package:type/entry, so a missing recyclerView shows a name ending in
    // id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
