package com.cytavel.hitch.business.share.view

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import com.cytavel.bundlelibrary.share.shareView.BaseShareView

/**
 * The share sheet of a trip (channels, their handlers, the tap listener). Shown alone it is its own
 * sheet; inside [AgentCallRouteShareView] the sheet is that view's, and [dismiss] closes it too.
 */
class RouteShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseShareView(context, attrs) {

    /** The sheet of the view this one sits in, when it does not show itself. */
    internal var hostDialog: Dialog? = null

    override fun dismiss() {
        super.dismiss()
        hostDialog?.dismiss()
        hostDialog = null
    }
}
