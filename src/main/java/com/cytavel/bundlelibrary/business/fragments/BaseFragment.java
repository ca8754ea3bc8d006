package com.cytavel.bundlelibrary.business.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.business.view.LoadingDialog;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments: inflates {@link #getContentViewId()}, hands the view to
 * {@link #initView}, forwards its lifecycle to its presenters and tells when it becomes shown or
 * hidden to the user ({@link #onFragmentShow()}, {@link #onFragmentHide()}: resumed, not hidden
 * and visible to the user).
 */
public abstract class BaseFragment extends Fragment
        implements ErrorMessageView, LoadingView, LoadingMessageView, MessageView {

    protected Activity mActivity;
    protected View mRootView;
    /** Jobs of this fragment; cancelled in onDestroy. */
    protected final CoroutineSupport coroutine = new CoroutineSupport();

    private final List<BasePresenter> presenters = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private boolean created;
    private boolean shown;

    /** The fragment's layout; 0 for none. */
    protected int getContentViewId() {
        return 0;
    }

    /** Builds the fragment's view, right after it is inflated. */
    protected void initView(View rootView, Bundle savedInstanceState) {
    }

    /** The fragment became visible to the user. */
    public void onFragmentShow() {
    }

    /** The fragment stopped being visible to the user. */
    public void onFragmentHide() {
    }

    public boolean isFragmentShown() {
        return shown;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getContentViewId();
        if (layout != 0) {
            mRootView = inflater.inflate(layout, container, false);
        } else {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        if (mRootView != null) {
            initView(mRootView, savedInstanceState);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!created) {
            created = true;
            for (BasePresenter presenter : new ArrayList<>(presenters)) {
                presenter.onCreate();
            }
        }
    }

    public void setPresenter(BasePresenter presenter) {
        if (presenter == null || presenters.contains(presenter)) {
            return;
        }
        presenters.add(presenter);
        if (created) {
            presenter.onCreate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onResume();
        }
        updateShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onPause();
        }
        updateShown();
    }

    @Override
    public void onStop() {
        super.onStop();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        hideLoading();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onDestroy();
        }
        presenters.clear();
        coroutine.destroy();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateShown();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShown();
    }

    @SuppressWarnings("deprecation")
    private void updateShown() {
        boolean now = isResumed() && !isHidden() && getUserVisibleHint();
        if (now != shown) {
            shown = now;
            if (now) {
                onFragmentShow();
            } else {
                onFragmentHide();
            }
        }
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(String msg) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(msg);
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // window already gone
            }
        }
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
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        if (getContext() != null) {
            toast(getString(resId));
        }
    }

    /** True when the fragment's activity is gone or closing. */
    public boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /** True when the fragment is not added, or its activity is gone or closing. */
    public boolean isActivityFinish() {
        return !isAdded() || isFinishing();
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
