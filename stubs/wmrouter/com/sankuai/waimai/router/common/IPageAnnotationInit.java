// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.common;

/** A generated page table: registers its page paths into the handler. */
public interface IPageAnnotationInit {
    void init(PageAnnotationHandler handler);
}
