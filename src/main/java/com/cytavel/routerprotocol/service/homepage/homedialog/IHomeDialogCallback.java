package com.cytavel.routerprotocol.service.homepage.homedialog;

/**
 * What a handler tells the pop-up queue. {@link #onShow()} says the pop-up is on screen; every
 * other event ends the pop-up, and the queue goes on with the next one (after
 * {@link #onInterrupt()} it stops: the user has left the page).
 */
public interface IHomeDialogCallback {
    /** Key of the pop-up this callback belongs to. */
    String dialogKey();

    /** Whether the home page is on screen now. */
    boolean isHomeVisible();

    void onShow();

    void onDismiss();

    /** Closed by its close control. */
    void onClose();

    /** Closed by its main action. */
    void onDo();

    void onConfirm();

    /** Closed by a tap that opened another page. */
    void onJump();

    /** Done without a pop-up (e.g. a redirect). */
    void onSuccess();

    void onSkip(String reason);

    void onFailed(String reason);

    void onError(String reason);

    void onShowFailed(String reason);

    void onAbort(String reason);

    /** The user left for another screen; the remaining pop-ups are dropped. */
    void onInterrupt();
}
