package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Would warm up the Flutter engine for the Flutter pages. This build has no Flutter engine (a host
 * that is not part of it), so there is nothing to start; Flutter routes are not reachable.
 */
public class FlutterTask extends Task {

    @Override
    public void run() {
    }
}
