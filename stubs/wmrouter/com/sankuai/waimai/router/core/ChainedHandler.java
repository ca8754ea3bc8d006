// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Offers a request to its child handlers in priority order (higher first) until one ends it. */
public class ChainedHandler extends UriHandler {
    private static class Entry {
        final UriHandler handler;
        final int priority;

        Entry(UriHandler handler, int priority) {
            this.handler = handler;
            this.priority = priority;
        }
    }

    private final List<Entry> mHandlers = new ArrayList<>();

    public ChainedHandler addChildHandler(UriHandler handler, int priority) {
        int i = 0;
        while (i < mHandlers.size() && mHandlers.get(i).priority >= priority) {
            i++;
        }
        mHandlers.add(i, new Entry(handler, priority));
        return this;
    }

    public ChainedHandler addChildHandler(UriHandler handler) {
        return addChildHandler(handler, 0);
    }

    protected List<UriHandler> getHandlers() {
        List<UriHandler> list = new ArrayList<>();
        for (Entry e : mHandlers) list.add(e.handler);
        return list;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return !mHandlers.isEmpty();
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        next(getHandlers().iterator(), request, callback);
    }

    private void next(final Iterator<UriHandler> iterator, final UriRequest request, final UriCallback callback) {
        if (!iterator.hasNext()) {
            callback.onNext();
            return;
        }
        iterator.next().handle(request, new UriCallback() {
            @Override
            public void onNext() {
                next(iterator, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
