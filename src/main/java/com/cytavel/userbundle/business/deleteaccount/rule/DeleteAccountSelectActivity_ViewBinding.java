/*
 * Attaches click listeners that call DeleteAccountHitch and DeleteAccountUsr on the hitch and user
 * views. Each view is kept so unbind can detach its listener.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jingyao.freight.R;

public class DeleteAccountSelectActivity_ViewBinding implements Unbinder {
  private DeleteAccountSelectActivity target;

  private View hitchView;

  private View userView;

  public DeleteAccountSelectActivity_ViewBinding(DeleteAccountSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeleteAccountSelectActivity_ViewBinding(final DeleteAccountSelectActivity target,
      View source) {
    this.target = target;

    View view;
    // Both ids are required; a missing one throws during construction. The debouncing listener
    // sits in front of the activity's own 500 ms check.
    view = Utils.findRequiredView(source, R.id.delete_account_hitch, "method 'DeleteAccountHitch'");
    hitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.DeleteAccountHitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_account_usr, "method 'DeleteAccountUsr'");
    userView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.DeleteAccountUsr();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. Both listeners are set to null so the views no longer call into the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    hitchView.setOnClickListener(null);
    hitchView = null;
    userView.setOnClickListener(null);
    userView = null;
  }
}
