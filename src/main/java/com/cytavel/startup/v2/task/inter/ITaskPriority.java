package com.cytavel.startup.v2.task.inter;

/** A task that asks to be taken earlier or later than the others ready at the same time. */
public interface ITaskPriority {
    Priority getPriority();
}
