/*
 * Binds a task item layout whose six children, text views, an image and a nested title
 * ConstraintLayout, become final fields. inflate creates the tree from the layout resource and
 * passes it to bind. bind resolves each child by id and throws on the first missing one, so only
 * complete bindings are built.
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

public final class HomepageViewGetCustomTaskItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView actionBtn;

  @NonNull
  public final AppCompatTextView taskBonus;

  @NonNull
  public final AppCompatTextView taskContent;

  @NonNull
  public final AppCompatImageView taskImage;

  @NonNull
  public final AppCompatTextView taskTitle;

  /**
   * A ConstraintLayout found by its own id inside the root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout titleLayout;

  /**
   * Private, with bind as its only caller, so every field holds a view that was found.
   */
  private HomepageViewGetCustomTaskItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView actionBtn, @NonNull AppCompatTextView taskBonus,
      @NonNull AppCompatTextView taskContent, @NonNull AppCompatImageView taskImage,
      @NonNull AppCompatTextView taskTitle, @NonNull ConstraintLayout titleLayout) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.taskBonus = taskBonus;
    this.taskContent = taskContent;
    this.taskImage = taskImage;
    this.taskTitle = taskTitle;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageViewGetCustomTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageViewGetCustomTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false yields layout params for that container but leaves attaching to
    // the next step.
    View root = inflater.inflate(R.layout.homepage_view_get_custom_task_item, parent, false);
    // addView is called on parent directly, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks actionBtn, taskBonus, taskContent, taskImage, taskTitle and titleLayout in that order,
   * and builds the binding only if all are present.
   */
  @NonNull
  public static HomepageViewGetCustomTaskItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Setting id before each lookup keeps the failing id available once the block is left early.
      id = R.id.actionBtn;
      AppCompatTextView actionBtn = rootView.findViewById(id);
      if (actionBtn == null) {
        break missingId;
      }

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

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed, even though all six children
      // were found.
      return new HomepageViewGetCustomTaskItemBinding((ConstraintLayout) rootView, actionBtn,
          taskBonus, taskContent, taskImage, taskTitle, titleLayout);
    }
    // getResourceName yields package:type/entry, so a missing taskImage reports a name ending in
    // id/taskImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
