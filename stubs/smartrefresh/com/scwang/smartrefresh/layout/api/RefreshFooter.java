// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; the registry serves only 2.x, under other
// packages), written from the app's callers: a layout that refreshes on pull-down and loads more on pull-up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** @return whether the footer shows the no-more-data state itself */
    boolean setNoMoreData(boolean noMoreData);
}
