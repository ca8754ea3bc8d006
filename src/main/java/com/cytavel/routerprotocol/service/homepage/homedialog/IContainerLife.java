package com.cytavel.routerprotocol.service.homepage.homedialog;

/** Page that hosts home pop-ups. */
public interface IContainerLife {
    void onPageHide();
}
