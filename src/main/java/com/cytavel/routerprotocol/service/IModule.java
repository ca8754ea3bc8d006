package com.cytavel.routerprotocol.service;

import android.app.Application;
import android.os.Bundle;

/** A business module, set up once at the app's start with the start configuration. */
public interface IModule {
    void initialize(Application application, Bundle initConfig);
}
