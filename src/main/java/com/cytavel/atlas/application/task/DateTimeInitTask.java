package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

import org.joda.time.DateTimeZone;

/** Loads the time-zone data of the date library ahead of its first use on the main thread. */
public class DateTimeInitTask extends Task {

    @Override
    public void run() {
        DateTimeZone.getDefault();
    }
}
