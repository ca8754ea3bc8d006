package com.cytavel.atlas.application.task;

import android.content.Context;

import com.cytavel.startup.task.Task;

/**
 * Would load the server's announcements for the home page. No announcement service is part of
 * this build (the home page shows none), so there is nothing to load.
 */
public class AnnouncementTask extends Task {
    private final Context context;

    public AnnouncementTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
    }
}
