package com.cytavel.startup.util;

import java.util.ArrayList;
import java.util.List;

/** The startup timings recorded in this process, in the order they were added. */
public class TaskUbtList {
    private static final TaskUbtList INSTANCE = new TaskUbtList();

    private final List<TaskUbtBean> list = new ArrayList<>();

    public static TaskUbtList getInstance() {
        return INSTANCE;
    }

    public synchronized void addTaskUbt(String name, String duration, String phase, String type) {
        list.add(new TaskUbtBean(name, duration, phase, type));
    }

    public synchronized List<TaskUbtBean> getList() {
        return new ArrayList<>(list);
    }

    /** Hands the recorded timings over and forgets them. */
    public synchronized List<TaskUbtBean> drain() {
        List<TaskUbtBean> out = new ArrayList<>(list);
        list.clear();
        return out;
    }
}
