package com.cytavel.userbundle.remote.service.exceptiontips

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jingyao.freight.R

/** The content of the service-disruption notice: title, text and its "got it" button (btnTv). */
class ExceptionTipsDialogHelper(private val context: Context) {

    fun createContentView(title: String?, content: String?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.user_dialog_exception_tips, null)
        view.findViewById<TextView>(R.id.exception_tips_title_tv).text = title ?: ""
        view.findViewById<TextView>(R.id.exception_tips_content_tv).text = content ?: ""
        return view
    }
}
