package com.cytavel.hiubt;

import android.content.Context;

/** What HiUBT needs from the app: debug switch, collector address, the info provider, a context. */
public interface IHiUBTConfiguration {

    boolean isDebug();

    String getServerUrl();

    BasicInfoProvider getBasicInfoProvider();

    Context getContext();
}
