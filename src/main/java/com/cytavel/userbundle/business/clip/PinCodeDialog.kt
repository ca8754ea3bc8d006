/*
 * Shows a pop-up built from a MatchEntity carried in the fragment arguments, filling the title,
 * body and button text and wiring the confirm and close taps. newInstance stores the entity under
 * the "entity" key, and bindView reads it back from that same key, so the two must stay in step. A
 * confirm tap first reports through onConfirmClick, then handleEntityClick chooses among opening
 * the link, saving the command and starting login, or opening the link with the context, based on
 * login state and the entity's flags.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.adapter.compose.utils.DpUtils
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.cache.UserCachePublic
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.utils.isLogin
import com.jingyao.freight.R

class PinCodeDialog : BasePinCodeDialog() {

    companion object {
        fun newInstance(entity: MatchEntity) = PinCodeDialog().apply {
            val bundle = Bundle()
            bundle.putParcelable("entity", entity)
            arguments = bundle
        }
    }

    override fun getLayoutResId(): Int = R.layout.pin_code_dialog_toast

    override fun adjustWindow(dialog: Dialog?) {
        dialog?.window?.attributes?.width = DpUtils.dip2px(300.0f)
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
    }

    override fun bindView(rootView: View, bundle: Bundle?) {
        // With no entity in the arguments, no view is filled and no listener is set, but
        // onEntityBind is still called with null.
        val entity = arguments?.getParcelable<MatchEntity>("entity")
        entity?.let {
            rootView.findViewById<TextView>(R.id.titleTv).text = it.commandName
            rootView.findViewById<TextView>(R.id.contentTv).text = it.boxText
            rootView.findViewById<TextView>(R.id.button).text = it.buttonText
            rootView.findViewById<TextView>(R.id.button).setOnClickListener {
                onConfirmClick(entity)
                handleEntityClick(entity)
            }
            rootView.findViewById<ImageView>(R.id.dismissIv).setOnClickListener {
                onCloseClick(entity)
                closeDialog()
            }
        }
        onEntityBind(entity)
    }

    override fun onAttachActivity(context: AppCompatActivity) {
    }

    override fun onDialogDismiss() {
    }

    private fun handleEntityClick(entity: MatchEntity) {
        val link = entity.link
        // A logged-in user always gets the link opened here, whatever the entity's flags say.
        if (isLogin()) {
            super.openLink(link)
            return
        }
        if (entity.loginRequired()) {
            // Only when login is required and nextPopRequired is true is the command saved before
            // login starts; the dialog then closes.
            if (entity.nextPopRequired()) {
                // keep the command so it can be handled again after login
                UserCachePublic.saveCommand(entity.command)
                context?.run {
                    HelloRouter.getService(IAccountService::class.java)?.startLogin(this)
                }
                closeDialog()
            } else {
                super.openLink(link)
            }
        } else {
            // Entities that need no login open through the context-taking variant even for users
            // who are not logged in.
            super.openLinkWithContext(context, link)
        }
    }


}
