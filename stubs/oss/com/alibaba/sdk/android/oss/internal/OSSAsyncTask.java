// Stand-in for the Alibaba Cloud OSS upload SDK (com.alibaba.sdk.android.oss), a cloud storage host that is not
// reachable here: an upload copies the file into the app's own files under oss-standin/<bucket>/<object>.
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private final Future<?> future;
    private volatile boolean canceled;

    public OSSAsyncTask(Future<?> future) { this.future = future; }

    public void cancel() {
        canceled = true;
        future.cancel(true);
    }

    public boolean isCanceled() { return canceled; }

    public boolean isCompleted() { return future.isDone(); }
}
