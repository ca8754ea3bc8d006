/*
 * Binds views of the web fragment's layout to its fields by id, then clears them again. The
 * constructor looks up each view in the given root, and unbind nulls the same fields. A binding is
 * therefore used once in each direction, in that order.
 */
package com.cytavel.bundlelibrary.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.vehicle.ui.loading.HMLoadingLayout;
import com.jingyao.freight.R;

public class BaseWebFragment_ViewBinding implements Unbinder {
  private BaseWebFragment target;

  /**
   * Each lookup throws if the id is missing from source. A typed lookup also throws if the view
   * has a different class. The quoted field names appear only in those error messages.
   * progressView and labelPointView are fetched as plain View, with no type check.
   */
  public BaseWebFragment_ViewBinding(BaseWebFragment target, View source) {
    this.target = target;

    target.webLayout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'webLayout'", RelativeLayout.class);
    target.progressView = Utils.findRequiredView(source, R.id.progress_View, "field 'progressView'");
    target.errorLltView = Utils.findRequiredViewAsType(source, R.id.web_load_error, "field 'errorLltView'", LinearLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.rlBar = Utils.findRequiredViewAsType(source, R.id.rl_bar, "field 'rlBar'", FrameLayout.class);
    target.tvErrorRefresh = Utils.findRequiredViewAsType(source, R.id.tv_do_refresh, "field 'tvErrorRefresh'", TextView.class);
    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loadingContainer, "field 'loadingContainer'", FrameLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", HMLoadingLayout.class);
    target.labelPointView = Utils.findRequiredView(source, R.id.labelPoint, "field 'labelPointView'");
  }

  @Override
  public void unbind() {
    BaseWebFragment target = this.target;
    // A second unbind call fails here, because the first call already cleared the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so the binding keeps no reference to the
    // fragment afterwards.
    this.target = null;

    target.webLayout = null;
    target.progressView = null;
    target.errorLltView = null;
    target.topBar = null;
    target.rlBar = null;
    target.tvErrorRefresh = null;
    target.loadingContainer = null;
    target.loadingLayout = null;
    target.labelPointView = null;
  }
}
