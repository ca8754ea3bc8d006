/*
 * Listens to an advert dialog on the passenger publish page and asks the presenter to re-estimate
 * the price when the dialog closes.
 */
package com.cytavel.hitch.business.publish

import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener

/**
 * 广告弹窗的事件监听。
 */
class AdvertLoadedDialogListener(private val activity: HitchPublishPassengerMainActivity) :
    IOnDialogListener {
    override fun onDialogShow() {
    }

    /**
     * 广告弹窗的退出事件
     *
     * @param adapter 广告弹窗退出时的数据适配器
     */
    override fun onDialogDismiss(adapter: IDialogDismissResultAdapter) {
        // Only a dismissal that reports needRefresh() triggers a new price estimate; any other
        // dismissal does nothing.
        if (adapter.needRefresh()) {
            activity.presenterOf().valuatePrice()
        }
    }
}
