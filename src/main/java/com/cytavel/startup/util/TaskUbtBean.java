package com.cytavel.startup.util;

/** One recorded startup timing: what, how long (ms, as text), in which phase, of which kind. */
public class TaskUbtBean {
    public static final String TASK_PHASE_APPLICATION = "application";
    public static final String TASK_PHASE_HOMEPAGE_START = "homepage_start";

    private final String name;
    private final String duration;
    private final String phase;
    private final String type;

    public TaskUbtBean(String name, String duration, String phase, String type) {
        this.name = name;
        this.duration = duration;
        this.phase = phase;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public String getPhase() {
        return phase;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return phase + "/" + type + ":" + name + "=" + duration;
    }
}
