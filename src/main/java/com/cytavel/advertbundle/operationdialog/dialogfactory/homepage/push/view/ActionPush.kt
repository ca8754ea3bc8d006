package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.util.WebStarter
import com.jingyao.freight.R

/**
 * The home page's platform push: a card at the top of the screen with a picture, a title and a text; a tap opens
 * its link and closes it.
 */
class ActionPush(
    private val context: Context,
    private val title: String?,
    private val content: String?,
    private val imageUrl: String?,
    private val link: String?
) {
    private var dialog: Dialog? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    private fun build(): Dialog {
        dialog?.let { return it }
        val view = LayoutInflater.from(context).inflate(R.layout.ad_view_action_push, null)
        view.findViewById<TextView>(R.id.ad_push_title).text = title
        view.findViewById<TextView>(R.id.ad_push_content).text = content
        Glide.with(context).load(imageUrl).into(view.findViewById<ImageView>(R.id.ad_push_image))
        val created = Dialog(context, R.style.ad_dialog_theme)
        created.setContentView(view)
        created.window?.setGravity(Gravity.TOP)
        created.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setOnClickListener {
            if (!link.isNullOrEmpty()) WebStarter.with(context).setUrl(link).start()
            created.dismiss()
        }
        created.setOnDismissListener { dismissListener?.onDismiss(it) }
        dialog = created
        return created
    }

    fun show() {
        build().show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }
}
