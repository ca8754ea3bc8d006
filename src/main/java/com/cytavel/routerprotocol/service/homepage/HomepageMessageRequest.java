package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One message shown on the home page through {@link HomepageMessageQueue}. The queue runs one
 * request at a time: it attaches itself and a context, calls {@link #execute()}, and the request
 * calls {@link #finish()} when its dialog is gone so the next one runs. Requests are equal when
 * their request ids are equal, and are taken in the order they were created.
 */
public abstract class HomepageMessageRequest implements Comparable<HomepageMessageRequest> {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final long sequence = SEQUENCE.incrementAndGet();

    protected Context context;

    private HomepageMessageQueue queue;

    public void attachQueue(HomepageMessageQueue queue) {
        this.queue = queue;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void execute() {
        handle();
    }

    public void cancel() {
        release();
    }

    /** Ends this request and lets the queue run the next one. */
    public void finish() {
        release();
        HomepageMessageQueue q = queue;
        queue = null;
        if (q != null) {
            q.next();
        }
    }

    public String getRequestId() {
        return getMessageName();
    }

    public String getMessageName() {
        return getClass().getName();
    }

    public void handle() {
    }

    public void release() {
    }

    @Override
    public int compareTo(HomepageMessageRequest other) {
        return Long.compare(sequence, other.sequence);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof HomepageMessageRequest)) return false;
        String id = getRequestId();
        return id != null && id.equals(((HomepageMessageRequest) obj).getRequestId());
    }

    @Override
    public int hashCode() {
        String id = getRequestId();
        return id == null ? 0 : id.hashCode();
    }
}
