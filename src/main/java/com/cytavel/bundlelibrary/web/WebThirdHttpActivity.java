/*
 * Hosts one web fragment in the R.id.http_root_view container and hands it the launch intent's
 * extras. Status bar setup from those extras runs on init and is torn down on destroy. Back
 * presses go to the fragment first and reach the default handling only when the fragment does not
 * consume them.
 */
package com.cytavel.bundlelibrary.web;

import android.os.Bundle;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils;
import com.jingyao.freight.R;

public class WebThirdHttpActivity extends BaseBackActivity {
  private final static String FRAGMENT_TAG = "TAG_WEB_HTTP_FRAGMENT";
  private WebThridHttpFragment webHttpFragment;

  @Override protected void init() {
    super.init();
    WebStatusBarUtils.initStatusBar(getIntent().getExtras(),this);
    // Looking the fragment up by tag reuses one the manager already holds, such as one restored
    // after recreation, instead of adding a second copy.
    webHttpFragment = (WebThridHttpFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    if (webHttpFragment == null) {
      webHttpFragment = new WebThridHttpFragment();
    }
    webHttpFragment.setArguments(getIntent().getExtras());
    getSupportFragmentManager().beginTransaction().replace(R.id.http_root_view,webHttpFragment,FRAGMENT_TAG).commitNowAllowingStateLoss();
  }

  @Override public void onBackPressed() {
    if (webHttpFragment == null || !webHttpFragment.onBackPressedHandle()){
      super.onBackPressed();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    WebStatusBarUtils.destroyStatusBar(this);
  }

  @Override protected int getContentView() {
    return R.layout.bl_activity_webhttp;
  }
}
