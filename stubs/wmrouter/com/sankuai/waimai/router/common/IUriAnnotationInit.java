// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.common;

/** A generated route table: registers its routes into the handler. */
public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
