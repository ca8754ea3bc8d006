package com.cytavel.middlemoped.msghandlerbundle.core;

/** Where an event handler runs: on the main thread, or off it. */
public enum ThreadMode {
    UIThread,
    Async
}
