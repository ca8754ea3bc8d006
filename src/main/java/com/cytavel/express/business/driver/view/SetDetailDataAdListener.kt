/*
 * Ad-insert listener attached by SetDetailDataMarketDialog. It shows the ad dialog once loaded,
 * and on a load failure, ad click or cancel it dismisses the current entry of the order view's
 * dialog queue.
 */
package com.cytavel.express.business.driver.view

import android.app.Dialog
import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener

internal class SetDetailDataAdListener(private val orderView: ExpressDriverOrderView) : AdInsertEventListener {

    /**
     * A successful load leaves the queue entry in place until a click or cancel.
     */
    override fun onAdSuccessToLoad(dialog: Dialog) {
        dialog.show()
    }

    override fun onAdFailedToLoad(errorCode: Int, errorMessage: String?) {
        orderView.dialogQueue.dismissCurrent()
    }

    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
        orderView.dialogQueue.dismissCurrent()
    }

    override fun onCancel() {
        orderView.dialogQueue.dismissCurrent()
    }

}
