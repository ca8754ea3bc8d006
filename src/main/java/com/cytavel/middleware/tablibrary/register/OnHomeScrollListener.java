package com.cytavel.middleware.tablibrary.register;

/** Told when the home page scrolls far enough that the first tab should show its refresh icon. */
public interface OnHomeScrollListener {
    void onHomeScrollRefresh(boolean needRefresh);
}
