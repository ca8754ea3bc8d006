package com.cytavel.routerprotocol.service.homepage;

/** Says whether the new home page is the one in use. */
public interface IsHomePageCallBack {
    boolean isNewHome();
}
