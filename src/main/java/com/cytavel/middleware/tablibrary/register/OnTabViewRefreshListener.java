package com.cytavel.middleware.tablibrary.register;

import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;

/** Told when new tab configuration arrives, so the tab bar redraws. */
public interface OnTabViewRefreshListener {
    void onTabViewRefresh(TabInfoEntity entity);
}
