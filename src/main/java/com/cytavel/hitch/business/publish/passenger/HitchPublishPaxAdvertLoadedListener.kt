/*
 * Listens to an advert dialog. Showing it does nothing. When it is dismissed and the adapter
 * reports needRefresh, the listener submits RefreshPriceAgg to the activity's view model, so the
 * price is reloaded only when the dialog asks for it.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction

class HitchPublishPaxAdvertLoadedListener(private val activity: HitchPublishPaxActivity) : IOnDialogListener {

    override fun onDialogShow() {
    }

    override fun onDialogDismiss(adapter: IDialogDismissResultAdapter) {
        //如果需要刷新统一刷新
        if (adapter.needRefresh()) {
            activity.mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.RefreshPriceAgg)
        }
    }
}
