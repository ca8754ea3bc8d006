/*
 * Shows a cancelable dialog, 80% of the screen wide, that tells the user about an unpaid blame
 * amount. The constructor inflates the layout, binds the views and builds the dialog in one step,
 * so setOnConfirmClick can be chained on a new instance before show(). The close icon only
 * dismisses the dialog. Confirm dismisses it and then runs the caller's callback.
 */
package com.cytavel.hitch.business.order.blame.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.utils.fen2Yuan
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R

class UnpaidJourneyDialog(var context: Context, var blameAmount : Int) {

  private lateinit var dialog: EasyBikeDialog

  init {
    val contentView = View.inflate(context, R.layout.hitch_dialog_unpaid_journey, null)
    bindViews(contentView)

    val dialogBuilder = EasyBikeDialog.Builder(this.context)
    dialogBuilder.setCustomView(contentView)
    dialogBuilder.setCancelable(true)
    dialogBuilder.setCanceledOnTouchOutside(true)
    dialogBuilder.setWidthRatio(0.8f)
    dialog = dialogBuilder.create()
  }

  /**
   * These are declared below init but assigned by bindViews inside it. Being lateinit with no
   * initializer, nothing overwrites them afterwards.
   */
  private lateinit var ivClose: IconFontTextView
  private lateinit var tvConfirm: TextView
  private lateinit var tvTitle: TextView


  private fun bindViews(parentView: View) {
    ivClose = parentView.findViewById(R.id.iv_close)
    tvConfirm = parentView.findViewById(R.id.tv_confirm)
    tvTitle = parentView.findViewById(R.id.tv_title)
    // A zero blameAmount substitutes an empty string, so the amount is left out of the message.
    // Any other value goes through fen2Yuan and is wrapped in the unit-yuan string.
    tvTitle.text = Html.fromHtml(context.getString(R.string.hitch_unpaid_blame_balance_content,if (blameAmount==0) "" else context.getString(R.string.hitch_balance_with_unit_yuan, blameAmount.fen2Yuan())))

    ivClose.setOnClickListener { dismissOnClick() }
  }


  /**
   * Without this call the confirm button has no listener. Returning this allows chaining, e.g.
   * UnpaidJourneyDialog(ctx, amount).setOnConfirmClick { }.show().
   */
  fun setOnConfirmClick(confirmClick: () -> Unit): UnpaidJourneyDialog {
    tvConfirm.setOnClickListener { confirmOnClick(confirmClick) }
    return this
  }

  fun show() {
    dialog.show()
  }

  fun dismiss() {
    dialog.dismiss()
  }

  private fun dismissOnClick() {
    dismiss()
  }

  /**
   * The dialog is dismissed before the callback runs, so the callback can open other screens while
   * this one is already closed.
   */
  private fun confirmOnClick(confirmClick: () -> Unit) {
    dismiss()
    confirmClick()
  }
}
