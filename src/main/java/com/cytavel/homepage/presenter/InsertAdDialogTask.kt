/*
 * Adapts one dialog to the priority dialog queue, routing show, cancel and dismiss calls to the
 * presenter or to the dialog itself.
 */
package com.cytavel.homepage.presenter

import android.app.Dialog
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask

internal class InsertAdDialogTask(
    private val dialog: Dialog,
    private val presenter: HomePagePresenterImp,
    private val adView: HBInsertAdView,
) : PriorityDialogTask {

    override fun show() {
        // The context comes from the ad view, because this task holds no context of its own.
        presenter.showDialogSafely(dialog, adView.context)
    }

    override fun onCancel() {
        presenter.reportPopupNoShow(1)
    }

    override fun dismiss() {
        dialog.dismiss()
    }
}
