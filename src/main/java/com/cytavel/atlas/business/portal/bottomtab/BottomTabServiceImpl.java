/*
 * Bridges the platform bottom-tab service to a portal-side delegate: the router gets the one
 * shared instance through provideInstance, the portal installs a delegate with setDelegate, and
 * each service call is forwarded to it. Until a delegate is set, getCurrentTab returns an empty
 * string and badge requests are dropped.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.sankuai.waimai.router.annotation.RouterProvider;

public class BottomTabServiceImpl implements IBottomTabService {
    public static final BottomTabServiceImpl INSTANCE = new BottomTabServiceImpl();
    /**
     * Null until setDelegate runs; each call replaces the previous target.
     */
    private IPortalBottomDelegate delegate = null;

    @RouterProvider
    public static BottomTabServiceImpl provideInstance() {
        return INSTANCE;
    }

    @Override
    public String getCurrentTab() {
        return INSTANCE.delegate != null ? delegate.getCurrentTab() : "";
    }

    public void setDelegate(IPortalBottomDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void showMsgNumberByTag(String str, int i, BottomDotStyle bottomDotStyle) {
        if (INSTANCE.delegate != null) {
            delegate.showMsgNumberByTag(str, i, bottomDotStyle);
        }
    }
}
