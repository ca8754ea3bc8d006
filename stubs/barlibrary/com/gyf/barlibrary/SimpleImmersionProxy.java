// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served by the registry): forwards a fragment's
// lifecycle so that its owner's initImmersionBar() runs whenever the fragment is shown to the user.
package com.gyf.barlibrary;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class SimpleImmersionProxy {
    private Fragment mFragment;
    private SimpleImmersionOwner mOwner;
    private boolean mIsActivityCreated;

    public SimpleImmersionProxy(Fragment fragment) {
        mFragment = fragment;
        if (!(fragment instanceof SimpleImmersionOwner)) {
            throw new IllegalArgumentException("Fragment does not implement SimpleImmersionOwner");
        }
        mOwner = (SimpleImmersionOwner) fragment;
    }

    public boolean isUserVisibleHint() {
        return mFragment != null && mFragment.getUserVisibleHint();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        setImmersionBar();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        mIsActivityCreated = true;
        setImmersionBar();
    }

    public void onDestroy() {
        if (mFragment != null && mFragment.getActivity() != null && mOwner.immersionBarEnabled()) {
            ImmersionBar.with(mFragment).destroy();
        }
        mFragment = null;
        mOwner = null;
    }

    public void onHiddenChanged(boolean hidden) {
        if (mFragment != null) {
            mFragment.setUserVisibleHint(!hidden);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        setImmersionBar();
    }

    private void setImmersionBar() {
        if (mFragment != null && mIsActivityCreated && mFragment.getUserVisibleHint() && mOwner != null
                && mOwner.immersionBarEnabled()) {
            mOwner.initImmersionBar();
        }
    }
}
