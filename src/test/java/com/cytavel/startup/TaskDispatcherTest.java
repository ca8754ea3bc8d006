package com.cytavel.startup;

import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The start's task order: dependencies first whatever the order added; await() reports a failed task. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TaskDispatcherTest {
    static final List<String> ran = new CopyOnWriteArrayList<>();

    public static class Slow extends Task {
        @Override public boolean needWait() { return true; }
        @Override public void run() {
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
            ran.add("slow");
        }
    }

    public static class AfterSlow extends MainTask {
        @Override public List<Class<? extends Task>> dependsOn() { return Collections.<Class<? extends Task>>singletonList(Slow.class); }
        @Override public void run() { ran.add("after:" + (mContext != null)); }
    }

    public static class Broken extends Task {
        @Override public boolean needWait() { return true; }
        @Override public void run() { throw new IllegalStateException("broken"); }
    }

    @Test
    public void runsDependenciesFirstAndWaits() {
        ran.clear();
        TaskDispatcher dispatcher = TaskDispatcher.create(RuntimeEnvironment.getApplication(), false);
        dispatcher.addTask(new AfterSlow()).addTask(new Slow());
        dispatcher.start();
        dispatcher.await();
        assertEquals(java.util.Arrays.asList("slow", "after:true"), ran);
    }

    @Test
    public void awaitThrowsWhatATaskThrew() {
        TaskDispatcher dispatcher = TaskDispatcher.create(RuntimeEnvironment.getApplication(), false);
        dispatcher.addTask(new Broken());
        dispatcher.start();
        try {
            dispatcher.await();
            fail("no failure reported");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("broken"));
        }
    }
}
