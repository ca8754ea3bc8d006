/*
 * Handles an advert dialog raised on back press. While the dialog shows, the back press is marked
 * unhandled. On dismissal the page either finishes or refreshes its price, and the back flag is
 * then cleared again.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction

internal class HitchPublishPaxBackPressedAdvertListener(private val activity: HitchPublishPaxActivity) : IOnDialogListener {

    override fun onDialogShow() {
        activity.setBackHandled(false)
    }

    override fun onDialogDismiss(adapter: IDialogDismissResultAdapter) {
        // Leave the page only when the dialog neither handled the back press nor asks for a refresh
        if (!adapter.isHandled() && !adapter.needRefresh()) {
            activity.finish()
        }
        // This check is separate from the finish check, and a refresh request never finishes the
        // page; when needRefresh is true, the first condition is false.
        if (adapter.needRefresh()) {
            activity.mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.RefreshPriceAgg)
        }
        activity.setBackHandled(false)
    }
}
