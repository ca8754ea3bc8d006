/*
 * Connects DeleteAccountActivity's two view fields to views found under a root view and clears
 * them again on unbind.
 */
package com.cytavel.userbundle.business.deleteaccount.check;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.userbundle.business.login.view.MobileCodeView;
import com.jingyao.freight.R;

public class DeleteAccountActivity_ViewBinding implements Unbinder {
  private DeleteAccountActivity target;

  public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target) {
    // With only the activity given, the window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain both views.
    target.mobileCodeView = Utils.findRequiredViewAsType(source, R.id.mobile_code_view, "field 'mobileCodeView'", MobileCodeView.class);
    target.serviceTv = Utils.findRequiredViewAsType(source, R.id.info_service_tv, "field 'serviceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DeleteAccountActivity target = this.target;
    // unbind may run once; a second call throws because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileCodeView = null;
    target.serviceTv = null;
  }
}
