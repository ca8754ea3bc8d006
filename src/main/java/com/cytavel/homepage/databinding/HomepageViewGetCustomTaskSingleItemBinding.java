/*
 * Binds the single-item task layout, exposing five looked-up children and the root itself as
 * itemLayout. inflate creates the tree and calls bind, which finds each child by id and throws on
 * the first missing one. Both rootView and itemLayout refer to the same ConstraintLayout, so
 * changes made through one show through the other.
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

public final class HomepageViewGetCustomTaskSingleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView actionBtn;

  /**
   * Same object as the root; bind assigns it by casting rootView rather than looking up an id.
   */
  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final AppCompatTextView taskBonus;

  @NonNull
  public final AppCompatTextView taskContent;

  @NonNull
  public final AppCompatImageView taskImage;

  @NonNull
  public final AppCompatTextView taskTitle;

  /**
   * Called only from bind, with rootView and itemLayout being one view cast twice.
   */
  private HomepageViewGetCustomTaskSingleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView actionBtn, @NonNull ConstraintLayout itemLayout,
      @NonNull AppCompatTextView taskBonus, @NonNull AppCompatTextView taskContent,
      @NonNull AppCompatImageView taskImage, @NonNull AppCompatTextView taskTitle) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.itemLayout = itemLayout;
    this.taskBonus = taskBonus;
    this.taskContent = taskContent;
    this.taskImage = taskImage;
    this.taskTitle = taskTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageViewGetCustomTaskSingleItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageViewGetCustomTaskSingleItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is added below when requested, and that
    // step needs a non-null parent.
    View root = inflater.inflate(R.layout.homepage_view_get_custom_task_single_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds four text and image children plus actionBtn by id, in the order below, and takes
   * itemLayout from the root.
   */
  @NonNull
  public static HomepageViewGetCustomTaskSingleItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionBtn;
      AppCompatTextView actionBtn = rootView.findViewById(id);
      if (actionBtn == null) {
        break missingId;
      }

      // No lookup is done here, so id is not updated and itemLayout can never be the name in the
      // error. A root that is not a ConstraintLayout throws ClassCastException at this line,
      // before the remaining lookups run.
      ConstraintLayout itemLayout = (ConstraintLayout) rootView;

      id = R.id.taskBonus;
      AppCompatTextView taskBonus = rootView.findViewById(id);
      if (taskBonus == null) {
        break missingId;
      }

      id = R.id.taskContent;
      AppCompatTextView taskContent = rootView.findViewById(id);
      if (taskContent == null) {
        break missingId;
      }

      id = R.id.taskImage;
      AppCompatImageView taskImage = rootView.findViewById(id);
      if (taskImage == null) {
        break missingId;
      }

      id = R.id.taskTitle;
      AppCompatTextView taskTitle = rootView.findViewById(id);
      if (taskTitle == null) {
        break missingId;
      }

      // Reached only after taskBonus, taskContent, taskImage and taskTitle are all found.
      return new HomepageViewGetCustomTaskSingleItemBinding((ConstraintLayout) rootView, actionBtn,
          itemLayout, taskBonus, taskContent, taskImage, taskTitle);
    }
    // Turns the id held at the break into a package:type/entry name, for example one ending in
    // id/taskTitle when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
