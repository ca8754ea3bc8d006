/*
 * Inflates the no-service layout into itself, sizes the icon and loads its image, and lets callers
 * replace the message text.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.utils.loadAvatar
import com.jingyao.freight.R

class PublishPassengerNoServiceView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr) {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.hitch_view_publish_passenger_no_service, this, true)
        v.findViewById<ImageView>(R.id.ivIcon)?.also { view ->
            val lp = view.layoutParams
            // The fixed size is applied only when the icon's params are LinearLayout params;
            // otherwise the size from the layout stays.
            if (lp is LayoutParams) {
                lp.width = 344
                lp.height = 279
                view.layoutParams = lp
            }
            view.loadAvatar("https://resource.example/hitch_publish_passenger_no_service.webp")
        }
    }

    fun setNoServiceMsgText(msg: String) {
        // This lookup has no safe call, unlike the icon lookup, so the layout must contain this
        // text view.
        findViewById<TextView>(R.id.noServiceTxt).text = msg
    }
}
