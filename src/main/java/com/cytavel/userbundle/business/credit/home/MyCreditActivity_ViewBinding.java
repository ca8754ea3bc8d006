/*
 * Butter Knife binding for MyCreditActivity. The constructor finds the score view, notice text,
 * error reload text and error layout and stores them in the activity's fields. It also wires the
 * credit_help view's click to openCreditHelp. unbind nulls those fields and removes the click
 * listener, and it may run only once.
 */
package com.cytavel.userbundle.business.credit.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.business.credit.view.CreditScoreView;
import com.jingyao.freight.R;

public class MyCreditActivity_ViewBinding implements Unbinder {
  private MyCreditActivity target;

  private View creditHelpView;

  public MyCreditActivity_ViewBinding(MyCreditActivity target) {
    // With no explicit root, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public MyCreditActivity_ViewBinding(final MyCreditActivity target, View source) {
    this.target = target;

    View view;
    target.creditScoreView = Utils.findRequiredViewAsType(source, R.id.credit_score_view, "field 'creditScoreView'", CreditScoreView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.errorReload = Utils.findRequiredViewAsType(source, R.id.error_reload_tv, "field 'errorReload'", TextView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    // The help view is kept in a field so that unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.credit_help, "method 'openCreditHelp'");
    creditHelpView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so one burst of taps opens the rule
    // page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openCreditHelp();
      }
    });
  }

  @Override
  public void unbind() {
    MyCreditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditScoreView = null;
    target.tvNotice = null;
    target.errorReload = null;
    target.errorLayout = null;

    // Removing the listener releases the anonymous class's reference to the activity.
    creditHelpView.setOnClickListener(null);
    creditHelpView = null;
  }
}
