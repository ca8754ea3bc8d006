package com.cytavel.actionqueue.inter;

import android.content.Context;

/** A deferred action, run once after the home page has finished loading. */
public interface IActionUpdateConfiguration {
    void asyncUpdateConfiguration(Context activityOrApp);
}
