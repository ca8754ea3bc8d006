package com.cytavel.atlas.application.rx;

import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.startup.task.MainTask;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Installs RxJava's global error handler, so an error that a finished stream can no longer
 * deliver (e.g. a request failing after its page was closed) is logged instead of crashing.
 */
public class RxPlugin extends MainTask {

    @Override
    public void run() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error("RxPlugin", "undeliverable error", throwable);
            }
        });
    }
}
