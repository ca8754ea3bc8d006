/*
 * Uses the shared INSTANCE, handed to the router by provideInstance, to pass tab animation
 * requests and revert-menu clicks between callers. A delegate installed with setDelegate performs
 * the animation, and the listener installed with setRevertMenuClickListener receives the clicks
 * reported through onRevertClick. Both are optional, so calls made before either is set do
 * nothing.
 */
package com.cytavel.travel.remote.service.tabanim;

import com.cytavel.travel.service.services.tabanim.ITravelTabAnimService;
import com.cytavel.travel.service.services.tabanim.OnRevertMenuClickListener;
import com.sankuai.waimai.router.annotation.RouterProvider;

public class TabAnimServiceImpl implements ITravelTabAnimService {
    public static final TabAnimServiceImpl INSTANCE = new TabAnimServiceImpl();

    public OnRevertMenuClickListener mClickListener;

    private ITabAnimDelegate delegate = null;

    @RouterProvider
    public static TabAnimServiceImpl provideInstance() {
        return INSTANCE;
    }

    @Override
    public void startAnim(boolean anim) {
        // Without a delegate the request is dropped, not queued, so a delegate set later never
        // sees it.
        if (delegate != null)
            delegate.animateTab(anim);
    }

    @Override
    public void setRevertMenuClickListener(OnRevertMenuClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public void onRevertClick() {
        if (mClickListener != null) {
            mClickListener.onClick();
        }
    }

    public void setDelegate(ITabAnimDelegate delegate) {
        this.delegate = delegate;
    }
}
