package com.cytavel.advertbundle.interact.adverts

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.OperationDialogFactory
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.google.gson.JsonParser

/** An advert pushed to a page, shown when it arrives. */
interface IAdvert {
    fun show(model: MsgContentModel)
}

/** An advert the page triggers itself, after [delay] ms. */
interface IBlockAdvert {
    fun handle(model: MsgContentModel, delay: Long)
}

/** Builds the advert of a pushed event: an "operationDialog" event makes an operation dialog from its content. */
object AdvertFactory {

    const val EVENT_OPERATION_DIALOG = "operationDialog"

    fun createAdvert(context: Context, model: MsgContentModel, listener: IOnAdvertListener, params: AdvertParams): IAdvert? {
        if (model.eventType != EVENT_OPERATION_DIALOG) return null
        return object : IAdvert {
            override fun show(model: MsgContentModel) {
                build(context, model, listener, params)?.show()
            }
        }
    }

    fun createBlockAdvert(context: Context, model: MsgContentModel, listener: IOnAdvertListener, params: AdvertParams): IBlockAdvert? {
        if (model.eventType != EVENT_OPERATION_DIALOG) return null
        return object : IBlockAdvert {
            override fun handle(model: MsgContentModel, delay: Long) {
                Handler(Looper.getMainLooper()).postDelayed({ build(context, model, listener, params) }, delay)
            }
        }
    }

    private fun build(context: Context, model: MsgContentModel, listener: IOnAdvertListener, params: AdvertParams): IAdvertDialogAdapter? {
        val type = AdvertDialogTypeEnum.values().firstOrNull { it.type == model.dialogType }
        val content = try {
            JsonParser.parseString(model.content ?: "")
        } catch (e: Exception) {
            null
        }
        val dialog = type?.let { OperationDialogFactory.create(context, it, content, params.priority) }
        if (dialog == null) {
            listener.onError(AdvActivityCenter.ErrorCode, "event ${model.msgId} makes no dialog")
            return null
        }
        val adapter = DialogAdapter(dialog)
        listener.onSuccess(adapter)
        return adapter
    }

    /** An operation dialog (a built dialog or a push) as an advert dialog. */
    private class DialogAdapter(private val dialog: OperationDialog) : IAdvertDialogAdapter {
        override fun show() {
            dialog.getActionDialog()?.show() ?: dialog.getActionPush()?.show()
        }

        override fun dismiss() {
            dialog.getActionDialog()?.dismiss() ?: dialog.getActionPush()?.dismiss()
        }

        override fun isShowing(): Boolean = dialog.getActionDialog()?.isShowing == true
    }
}
