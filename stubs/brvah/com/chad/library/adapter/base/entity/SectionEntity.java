// Replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base; only 3.x and later, with
// other packages and members, are served by the registry), written from the app's callers.
package com.chad.library.adapter.base.entity;

/** An item of a BaseSectionQuickAdapter: either a section header or a content item t. */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
