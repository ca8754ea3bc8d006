package com.cytavel.actionqueue;

/** Order of a deferred action in the queue: a larger value runs earlier. */
public interface IActionPriority {
    int priority();
}
