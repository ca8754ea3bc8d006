package com.cytavel.startup.launcher;

import android.view.ViewGroup;

/** A view to inflate ahead of use: the key it is kept under, its layout, and its future parent. */
public class HBAsyncViewItem {
    private final String key;
    private final int layoutId;
    private final ViewGroup parent;

    public HBAsyncViewItem(String key, int layoutId, ViewGroup parent) {
        this.key = key;
        this.layoutId = layoutId;
        this.parent = parent;
    }

    public String getKey() {
        return key;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public ViewGroup getParent() {
        return parent;
    }
}
