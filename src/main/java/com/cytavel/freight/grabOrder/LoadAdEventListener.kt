/*
 * Insert ad listener that shows the ad dialog once it has loaded. Failures, clicks and
 * cancellations are ignored, so a failed load shows nothing.
 */
package com.cytavel.freight.grabOrder

import android.app.Dialog
import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener

class LoadAdEventListener: AdInsertEventListener {

    override fun onAdFailedToLoad(errorCode: Int, message: String?) {

    }

    override fun onAdSuccessToLoad(dialog: Dialog) {
        dialog.show()
    }

    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
    }

    override fun onCancel() {
    }
}
