package com.cytavel.startup;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.startup.v2.task.inter.ITaskPriority;
import com.cytavel.startup.v2.task.inter.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the startup tasks in an order that puts every task after the tasks it depends on (a
 * dependency that was not added is ignored). Main-thread tasks run in start(), in that order;
 * the others run on a pool and wait for their dependencies first. await() blocks until the tasks
 * that ask for it (needWait) are done, for at most WAIT_TIME ms, and then throws the first
 * failure of a pool task, as a failing main-thread task throws from start().
 */
public class TaskDispatcher {
    private static final String TAG = "TaskDispatcher";
    public static final long WAIT_TIME = 10_000L;

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "startup-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private final Application application;
    private final boolean isRelease;
    private final List<Task> tasks = new ArrayList<>();
    private final Map<Class<? extends Task>, CountDownLatch> finished = new HashMap<>();
    private final List<Task> waitTasks = new ArrayList<>();
    private final List<Throwable> failures = new ArrayList<>();
    private boolean started;

    private TaskDispatcher(Application application, boolean isRelease) {
        this.application = application;
        this.isRelease = isRelease;
    }

    private static volatile Application sApplication;

    public static TaskDispatcher create(Context context, boolean isRelease) {
        sApplication = (Application) context.getApplicationContext();
        return new TaskDispatcher(sApplication, isRelease);
    }

    /** The application of the last dispatcher created, or null before the first. */
    public static Application getApplication() {
        return sApplication;
    }

    public TaskDispatcher addTask(Task task) {
        if (task != null) {
            tasks.add(task);
        }
        return this;
    }

    public void start() {
        if (started) {
            throw new IllegalStateException("TaskDispatcher already started");
        }
        started = true;
        List<Task> sorted = sort(tasks);
        for (Task task : sorted) {
            task.setContext(application);
            finished.put(task.getClass(), new CountDownLatch(1));
        }
        for (final Task task : sorted) {
            if (task.runOnMainThread()) {
                execute(task);
            } else {
                if (task.needWait()) {
                    waitTasks.add(task);
                }
                POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        execute(task);
                    }
                });
            }
        }
    }

    private void execute(Task task) {
        try {
            List<Class<? extends Task>> deps = task.dependsOn();
            if (deps != null) {
                for (Class<? extends Task> dep : deps) {
                    CountDownLatch latch = finished.get(dep);
                    if (latch != null) {
                        latch.await();
                    }
                }
            }
            long start = System.currentTimeMillis();
            task.run();
            long cost = System.currentTimeMillis() - start;
            TaskUbtList.getInstance().addTaskUbt(task.getName(), String.valueOf(cost),
                    TaskUbtBean.TASK_PHASE_APPLICATION, task.runOnMainThread() ? "main" : "async");
            if (!isRelease) {
                Log.d(TAG, task.getName() + " done in " + cost + " ms on " + Thread.currentThread().getName());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            fail(task, new IllegalStateException(task.getName() + " interrupted", e));
        } catch (RuntimeException | Error e) {
            fail(task, e);
        } finally {
            finished.get(task.getClass()).countDown();
        }
    }

    /** A main-thread task's failure goes up from start(); a pool task's is kept for await(). */
    private void fail(Task task, Throwable t) {
        if (task.runOnMainThread()) {
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        }
        Log.e(TAG, task.getName() + " failed", t);
        synchronized (failures) {
            failures.add(t);
        }
    }

    public void await() {
        long deadline = System.currentTimeMillis() + WAIT_TIME;
        for (Task task : waitTasks) {
            try {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0 || !finished.get(task.getClass()).await(left, TimeUnit.MILLISECONDS)) {
                    Log.w(TAG, "await: " + task.getName() + " not done after " + WAIT_TIME + " ms");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        synchronized (failures) {
            if (!failures.isEmpty()) {
                Throwable first = failures.get(0);
                throw first instanceof RuntimeException ? (RuntimeException) first : new RuntimeException(first);
            }
        }
    }

    /** Dependencies first; among the tasks ready at once, higher priority, then the order added. */
    static List<Task> sort(List<Task> tasks) {
        Map<Class<? extends Task>, Task> byClass = new HashMap<>();
        for (Task t : tasks) {
            byClass.put(t.getClass(), t);
        }
        List<Task> out = new ArrayList<>();
        Set<Task> done = new HashSet<>();
        List<Task> pending = new ArrayList<>(tasks);
        while (!pending.isEmpty()) {
            Task pick = null;
            for (Task t : pending) {
                if (isReady(t, byClass, done) && (pick == null || rank(t) < rank(pick))) {
                    pick = t;
                }
            }
            if (pick == null) {
                throw new IllegalStateException("startup tasks depend on each other in a cycle: " + pending);
            }
            pending.remove(pick);
            done.add(pick);
            out.add(pick);
        }
        return out;
    }

    private static boolean isReady(Task t, Map<Class<? extends Task>, Task> byClass, Set<Task> done) {
        List<Class<? extends Task>> deps = t.dependsOn();
        if (deps != null) {
            for (Class<? extends Task> dep : deps) {
                Task d = byClass.get(dep);
                if (d != null && d != t && !done.contains(d)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static int rank(Task t) {
        return t instanceof ITaskPriority ? ((ITaskPriority) t).getPriority().ordinal() : Priority.Normal.ordinal();
    }
}
