package com.cytavel.bundlelibrary.business.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.business.view.LoadingDialog;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;

import java.util.ArrayList;
import java.util.List;

import butterknife.Unbinder;

/**
 * Base of the app's pages. onCreate sets the layout of {@link #getContentView()}, tints the status
 * bar when {@link #isTintStatusBar()}, then calls {@link #init()}. Presenters given to
 * {@link #setPresenter} follow the page's lifecycle. The page shows loading, errors and messages
 * for its presenters.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements BaseView, ErrorMessageView, LoadingView, LoadingMessageView, MessageView {

    private final List<BasePresenter> presenters = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private Unbinder unbinder;
    private boolean created;
    /** Jobs of this page; cancelled in onDestroy. */
    protected final CoroutineSupport coroutine = new CoroutineSupport();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getContentView();
        if (layout > 0) { // a page without its own layout (0 or -1) fills android.R.id.content itself
            setContentView(layout);
        }
        if (isTintStatusBar()) {
            tintStatusBar();
        }
        init();
        created = true;
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onCreate();
        }
    }

    /** The page's layout; 0 when the page sets its content itself. */
    protected int getContentView() {
        return 0;
    }

    /** Builds the page, after its layout is set. */
    protected void init() {
    }

    /** True for a light status bar in the page's colour (white with dark icons). */
    protected boolean isTintStatusBar() {
        return false;
    }

    /** True when the page opens and closes with the default transition. */
    public boolean hasTransition() {
        return true;
    }

    protected void tintStatusBar() {
        Window window = getWindow();
        if (window == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        window.setStatusBarColor(Color.WHITE);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Adds a presenter that follows this page's lifecycle from now on. */
    public void setPresenter(BasePresenter presenter) {
        if (presenter == null || presenters.contains(presenter)) {
            return;
        }
        presenters.add(presenter);
        if (created) {
            presenter.onCreate();
        }
    }

    /** Butterknife's binding, released in onDestroy. */
    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onDestroy();
        }
        presenters.clear();
        coroutine.destroy();
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException ignored) {
                // already unbound
            }
            unbinder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onLowMemory();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (hasTransition()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // window already gone
            }
        }
    }

    /** True while the loading dialog shows. */
    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void showError(String error) {
        toast(error);
    }

    @Override
    public void showMessage(String msg) {
        toast(msg);
    }

    public void toast(String msg) {
        if (TextUtils.isEmpty(msg) || isFinishing()) {
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        toast(getString(resId));
    }
}
