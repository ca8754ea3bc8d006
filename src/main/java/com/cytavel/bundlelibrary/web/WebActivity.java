/*
 * Activity that hosts one WebFragment under a fixed tag in R.id.http_root_view. It styles the
 * status bar from the launch extras. It reuses a fragment the fragment manager already holds,
 * feeding it the extras, or creates a new one. Later intents and back presses are passed on to
 * that fragment.
 */
package com.cytavel.bundlelibrary.web;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils;
import com.jingyao.freight.R;

public class WebActivity extends BaseActivity {
    private static final String TAG = "WebActivity";
    public static int STYLE_WEB_DEFAULT = 0;
    public static int STYLE_WEB_FLAT = 1;
    public static int STYLE_DISCOUNT_FLAT = 2;
    public static int STYLE_TOPBAR_GONE = 3;
    private static final String FRAGMENT_TAG = "TAG_WEB_HTTP_FRAGMENT";
    private WebFragment webFragment;

    public WebFragment getWebFragment() {
        return webFragment;
    }

    @Override
    protected void init() {
        super.init();

        WebStatusBarUtils.initStatusBar(getIntent().getExtras(), this);

        // After the activity is recreated, the fragment manager may still hold the fragment under
        // FRAGMENT_TAG. Reusing it here avoids adding a second copy.
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (webFragment == null) {
            webFragment = WebFragment.newInstance(getIntent().getExtras());
        } else {
            webFragment.processBundle(getIntent().getExtras());
        }
        // commitNow runs the transaction synchronously, so webFragment is attached when init
        // returns. Allowing state loss stops the commit from throwing if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.http_root_view, webFragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The system handles back only when there is no attached fragment, or when the fragment's
        // onLeftClick returns false.
        if (webFragment == null || !webFragment.isAdded() || !webFragment.handleOnBack()) {
            super.onBackPressed();
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.bl_activity_webhttp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebStatusBarUtils.destroyStatusBar(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (webFragment != null) {
            // The extras of an intent delivered to this running instance are merged into the
            // fragment's arguments. They may start loading a new url.
            webFragment.processBundle(intent.getExtras());
        }
    }

}
