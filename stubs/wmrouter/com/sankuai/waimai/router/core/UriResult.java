// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.core;

/** Result codes of a request, as HTTP codes. */
public class UriResult {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_REDIRECT = 301;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;
}
