package com.cytavel.startup.task;

/** A startup step that runs on the main thread, in the order the dispatcher starts it. */
public abstract class MainTask extends Task {

    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
