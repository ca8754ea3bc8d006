package com.cytavel.express.business.view.marquee

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.DeliverAidHelperInfo
import com.cytavel.ui.marquee.HMUIMarqueeFactory
import com.jingyao.freight.R

/** One line of text per delivery aid; a tap on a line calls [onItemClick] with its aid. */
class MarqueeFactory(
    context: Context,
    private val onItemClick: (DeliverAidHelperInfo) -> Unit
) : HMUIMarqueeFactory<TextView, DeliverAidHelperInfo>(context) {

    override fun generateMarqueeItemView(data: DeliverAidHelperInfo?): TextView {
        val view = LayoutInflater.from(mContext).inflate(R.layout.express_item_marquee, null) as TextView
        view.text = data?.aidText
        if (data != null) {
            view.setOnClickListener { onItemClick(data) }
        }
        return view
    }
}
