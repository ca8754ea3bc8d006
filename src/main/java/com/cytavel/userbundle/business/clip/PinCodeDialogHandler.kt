package com.cytavel.userbundle.business.clip

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.google.gson.Gson

/**
 * The home page's "helloCommand" pop-up: the command the server matched, shown as its dialog (the
 * prize dialog for a command with a prize).
 */
class PinCodeDialogHandler : IHomeDialogHandler {

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        val entity = parse(data)
        if (entity == null) {
            callback.onFailed("no command")
            return
        }
        val activity = context as? AppCompatActivity
        if (activity == null || activity.isFinishing) {
            callback.onShowFailed("no activity")
            return
        }
        val dialog: BasePinCodeDialog =
            if (entity.isAward()) PinCodeAwardDialog.newInstance(entity) else PinCodeDialog.newInstance(entity)
        dialog.dialogCallback = object : BasePinCodeDialog.DialogCallback {
            override fun onShown() = callback.onShow()
            override fun onShowFailed(reason: String) = callback.onShowFailed(reason)
            override fun onDismissed() = callback.onDismiss()
        }
        dialog.show2(activity)
    }

    private fun parse(data: Any?): MatchEntity? = try {
        val gson = Gson()
        when (data) {
            null -> null
            is MatchEntity -> data
            is String -> gson.fromJson(data, MatchEntity::class.java)
            else -> gson.fromJson(gson.toJson(data), MatchEntity::class.java)
        }?.takeIf { !it.command.isNullOrEmpty() || !it.link.isNullOrEmpty() }
    } catch (e: Exception) {
        null
    }
}
