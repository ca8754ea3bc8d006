package app.cytavel.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The pool for background work during the app's start, sized to the CPU cores. */
public class DispatcherExecutor {
    private static final int CORE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(CORE, CORE, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "dispatcher-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
