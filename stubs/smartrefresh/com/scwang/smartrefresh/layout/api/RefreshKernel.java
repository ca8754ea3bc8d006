// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; the registry serves only 2.x, under other
// packages), written from the app's callers: a layout that refreshes on pull-down and loads more on pull-up.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** The layout's moving parts, as a header or a subclass drives them. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();

    RefreshKernel setState(RefreshState state);

    RefreshKernel moveSpinner(int spinner, boolean isDragging);

    RefreshKernel animSpinner(int endSpinner);

    RefreshKernel finishTwoLevel();
}
