/*
 * Dialog that shows a reason text, with a button that dismisses it and a rule link that opens a
 * web page. Everything is inflated and wired once in init, and tapping outside or pressing back
 * also closes the dialog.
 */
package com.cytavel.userbundle.business.redpacket.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.bundlelibrary.util.WebStarter
import com.jingyao.freight.R

class ReasonDialog(context: Context, var content: String? = "", var url: String? = "") :
        ShareDialog(context) {

    var contentText: TextView
    var knowButton: TextView
    var ruleText: TextView

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.user_dialog_red_packet_fail_reason, null)
        contentText = v.findViewById(R.id.tv_content)
        knowButton = v.findViewById(R.id.tv_know)
        ruleText = v.findViewById(R.id.tv_rule)
        knowButton.setOnClickListener {
            dismiss()
        }
        ruleText.setOnClickListener {
            // Only a null url skips navigation. An empty string is still passed to WebStarter.
            url?.let {
                WebStarter.with(context)
                        .setUrl(url)
                        .start()
            }
        }

        // The text is copied once at construction. Assigning content later does not update the
        // shown text.
        contentText.text = content
        setContentView(v)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }
}
