package com.cytavel.routerprotocol;

import android.app.Application;
import android.os.Bundle;

/** A module with setup work that waits until the app is idle after its start. */
public interface ILazyModule {
    void onLazyInitialize(Application application, Bundle initConfig);
}
