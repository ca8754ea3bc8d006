/*
 * Wires the read-rule view's click to readRuleAndToDeleteAccount through ButterKnife's debouncing
 * listener, and removes that listener on unbind.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jingyao.freight.R;

public class DeleteAccountRuleActivity_ViewBinding implements Unbinder {
  private DeleteAccountRuleActivity target;

  /**
   * Kept so unbind can detach the listener set on it.
   */
  private View readRuleView;

  public DeleteAccountRuleActivity_ViewBinding(DeleteAccountRuleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeleteAccountRuleActivity_ViewBinding(final DeleteAccountRuleActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws during construction if the layout lacks delete_account_rule_read_tv.
    view = Utils.findRequiredView(source, R.id.delete_account_rule_read_tv, "method 'readRuleAndToDeleteAccount'");
    readRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.readRuleAndToDeleteAccount();
      }
    });
  }

  @Override
  public void unbind() {
    // Only one unbind is allowed; target is nulled so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    readRuleView.setOnClickListener(null);
    readRuleView = null;
  }
}
