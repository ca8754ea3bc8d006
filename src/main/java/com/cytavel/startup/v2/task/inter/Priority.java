package com.cytavel.startup.v2.task.inter;

/** How early a task is taken among those ready to run. */
public enum Priority {
    High, Normal, Low
}
