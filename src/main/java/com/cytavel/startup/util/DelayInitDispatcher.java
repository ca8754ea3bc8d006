package com.cytavel.startup.util;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.cytavel.startup.task.Task;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs tasks on the main thread one at a time whenever its message queue falls idle, so they do
 * not delay the first frames.
 */
public class DelayInitDispatcher {
    private final Application application;
    private final Queue<Task> tasks = new LinkedList<>();

    private final MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            Task task = tasks.poll();
            if (task != null) {
                task.setContext(application);
                long start = System.currentTimeMillis();
                task.run();
                TaskUbtList.getInstance().addTaskUbt(task.getName(),
                        String.valueOf(System.currentTimeMillis() - start), TaskUbtBean.TASK_PHASE_APPLICATION, "idle");
            }
            return !tasks.isEmpty();
        }
    };

    public DelayInitDispatcher(Context context) {
        this.application = (Application) context.getApplicationContext();
    }

    public DelayInitDispatcher addTask(Task task) {
        tasks.add(task);
        return this;
    }

    public void start() {
        Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
    }
}
