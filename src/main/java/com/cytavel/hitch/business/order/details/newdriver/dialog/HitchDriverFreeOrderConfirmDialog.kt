/*
 * Shows a centered confirm dialog with a title, a subtitle, left and right buttons and a close
 * icon. Texts travel through arguments, while the click callbacks are plain fields set by the
 * caller. The left button runs its callback and then dismisses, the right button only runs its
 * callback, and the close icon only dismisses. Back and outside touches are disabled, so only
 * these controls close the dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R

/**
 * title and subTitle are kept in arguments, so a dialog the system makes again shows them too.
 */
class HitchDriverFreeOrderConfirmDialog(title: CharSequence = "", subTitle: CharSequence = "") : HitchBaseDialog() {

    init {
        arguments = Bundle().apply {
            putCharSequence("title", title)
            putCharSequence("subTitle", subTitle)
        }
    }

    var onLeftClick: (() -> Unit)? = null
    var onRightClick: (() -> Unit)? = null

    private fun handleLeftClick(view: View) {
        onLeftClick?.invoke()
        dismiss()
    }

    /**
     * Unlike the left button, this leaves the dialog open, so the callback must dismiss it if
     * needed.
     */
    private fun handleRightClick(view: View) {
        onRightClick?.invoke()
    }

    private fun handleCloseClick(view: View){
        dismiss()
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_free_order_confirm

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This blocks the back key, and the next line blocks outside touches.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initViews()
    }

    private fun initViews() {
        // Safe calls skip any view that is missing instead of throwing. A title absent from
        // arguments sets the text to null.
        view?.findViewById<TextView>(R.id.tvTitle)?.text = arguments?.getCharSequence("title")
        view?.findViewById<TextView>(R.id.tvSubTitle)?.text = arguments?.getCharSequence("subTitle")
        view?.findViewById<TextView>(R.id.tvLeftButton)?.setOnClickListener(::handleLeftClick)
        view?.findViewById<TextView>(R.id.tvRightButton)?.setOnClickListener(::handleRightClick)
        view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener(::handleCloseClick)
    }

}
