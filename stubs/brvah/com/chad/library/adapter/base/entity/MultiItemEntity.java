// Replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base; only 3.x and later, with
// other packages and members, are served by the registry), written from the app's callers.
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter: its type picks the layout. */
public interface MultiItemEntity {
    int getItemType();
}
