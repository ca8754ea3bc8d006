/*
 * Handles the advert dialog shown on back press: on close, the page exits, re-estimates the price
 * or stays, and the back-press flag is cleared.
 */
package com.cytavel.hitch.business.publish

import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener

class BackPressAdvertListener(private val activity: HitchPublishPassengerMainActivity) :
    IOnDialogListener {
    override fun onDialogShow() {
        // The back-press flag is reset as soon as the dialog becomes visible.
        activity.setBackPressHandled(false)
    }

    /**
     * 弹窗关闭后：既不留在页面也无需重新估价时退出发单页，需要时重新估价。
     */
    override fun onDialogDismiss(adapter: IDialogDismissResultAdapter) {
        if (!adapter.isHandled() && !adapter.needRefresh()) {
            //【退出发单页】
            activity.finish()
        } else if (adapter.needRefresh()) {
            activity.presenterOf().valuatePrice()
        }
        // This runs after every branch, including the one that finishes the activity.
        activity.setBackPressHandled(false)
    }
}
