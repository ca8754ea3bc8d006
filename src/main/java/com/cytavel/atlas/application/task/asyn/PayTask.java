package com.cytavel.atlas.application.task.asyn;

import com.cytavel.startup.task.Task;

/**
 * Would set up the bank and wallet pay SDKs. That SDK is a host that is not part of this build (no
 * stand-in gives it a setup call), so the task has nothing to start.
 */
public class PayTask extends Task {

    @Override
    public void run() {
    }
}
