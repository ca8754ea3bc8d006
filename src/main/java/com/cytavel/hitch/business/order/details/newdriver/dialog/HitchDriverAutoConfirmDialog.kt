/*
 * Shows a non-cancelable bottom-sheet confirmation whose title and subtitle are copied into the
 * views once, in onViewCreated. Callers set the title, subtitle and actions on the instance from
 * newInstance before it is shown. A later setTitle or setSubTitle does not change a view that
 * already exists. Each button runs its action and then dismisses.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R

class HitchDriverAutoConfirmDialog : HitchBaseDialog() {

    private var title: String = ""
    private var subTitle: String = ""
    private var rightAction: (() -> Unit)? = null
    private var leftAction: (() -> Unit)? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_auto_confirm
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    /**
     * Only calls super; this and onResume keep the inherited lifecycle behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside taps are blocked, so the dialog closes only through its three
        // buttons.
        isCancelable = false
        setCanceledOnTouchOutside(false)
        // An empty title leaves the layout's own text in place.
        if (title.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.tvTitle)?.text = title
        }
        // The subtitle view gets setVisible only when there is subtitle text; otherwise it stays
        // as the layout defines it.
        if (subTitle.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.tvSubTitle)?.text = subTitle
            view.findViewById<View>(R.id.tvSubTitle).setVisible()
        }
        view?.findViewById<TextView>(R.id.tvRightButton)?.setOnClickListener { onRightClick(it) }
        view?.findViewById<ImageView>(R.id.tvClose)?.setOnClickListener { onCloseClick(it) }
        view?.findViewById<TextView>(R.id.tvLeftButton)?.setOnClickListener { onLeftClick(it) }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    fun getRightAction(): (() -> Unit)? {
        return this.rightAction
    }

    fun setRightAction(action: (() -> Unit)?) {
        this.rightAction = action
    }

    fun getLeftAction(): (() -> Unit)? {
        return this.leftAction
    }

    fun setLeftAction(action: (() -> Unit)?) {
        this.leftAction = action
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun getTitle(): String {
        return this.title
    }

    fun setSubTitle(subTitle: String) {
        this.subTitle = subTitle
    }

    fun getSubTitle(): String {
        return this.subTitle
    }


    /**
     * The action runs before dismiss, so it still sees the dialog attached. With no action set,
     * the tap only dismisses.
     */
    private fun onRightClick(vid: View) {
        rightAction?.invoke()
        dismiss()
    }

    /**
     * The close icon also runs leftAction, so closing and tapping the left button behave the same.
     */
    private fun onCloseClick(vid: View) {
        leftAction?.invoke()
        dismiss()
    }

    private fun onLeftClick(vid: View) {
        leftAction?.invoke()
        dismiss()
    }

    companion object {

        fun newInstance(): HitchDriverAutoConfirmDialog {
            return HitchDriverAutoConfirmDialog()
        }

    }
}
