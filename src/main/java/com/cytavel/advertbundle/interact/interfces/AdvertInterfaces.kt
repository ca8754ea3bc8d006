package com.cytavel.advertbundle.interact.interfces

/** A built advert dialog as the page shows it. */
interface IAdvertDialogAdapter {
    fun show()
    fun dismiss()
    fun isShowing(): Boolean
}

/** How a blocking advert dialog closed: whether it handled the user's action and whether the page must refresh. */
interface IDialogDismissResultAdapter {
    fun isHandled(): Boolean
    fun needRefresh(): Boolean
}

/** Hears an advert dialog show and close. */
interface IOnDialogListener {
    fun onDialogShow()
    fun onDialogDismiss(adapter: IDialogDismissResultAdapter)
}

/** Hears whether an advert could be built. */
interface IOnAdvertListener {
    fun onError(code: Int, msg: String)
    fun onSuccess(advertDialog: IAdvertDialogAdapter)
}

/** Hears the adverts pushed to a page. */
interface IOnAdvertCallback {
    fun onError(code: Int, msg: String)
    fun onSuccess(advertDialog: IAdvertDialogAdapter)
}

/** Hears a blocking advert the page triggered (e.g. on leaving it). */
interface IOnBlockAdvertCallback {
    fun onError(code: Int, msg: String)
    fun onSuccess(advertDialog: IAdvertDialogAdapter)
}

/** A page's subscription to the adverts pushed for it. */
interface IAdvertReceiver {
    fun setCallback(callback: IOnAdvertCallback)
    fun subscribe(pageId: String)
    fun triggerBlockAdvert(eventType: String, delay: Long, callback: IOnBlockAdvertCallback)
    fun unsubscribe(pageId: String)
}
