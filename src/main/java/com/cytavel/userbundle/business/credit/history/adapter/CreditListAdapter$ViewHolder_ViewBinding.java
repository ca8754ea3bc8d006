/*
 * Butter Knife binding that finds the title, time and point TextViews in a list row and stores
 * them in a CreditListAdapter.ViewHolder. unbind clears those fields again.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jingyao.freight.R;

public class CreditListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CreditListAdapter.ViewHolder target;

  public CreditListAdapter$ViewHolder_ViewBinding(CreditListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type. The quoted field name is used in
    // that error message.
    target.creditTitle = Utils.findRequiredViewAsType(source, R.id.credit_title, "field 'creditTitle'", TextView.class);
    target.creditTime = Utils.findRequiredViewAsType(source, R.id.credit_time, "field 'creditTime'", TextView.class);
    target.creditPointTV = Utils.findRequiredViewAsType(source, R.id.credit_point, "field 'creditPointTV'", TextView.class);
  }

  @Override
  public void unbind() {
    CreditListAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditTitle = null;
    target.creditTime = null;
    target.creditPointTV = null;
  }
}
