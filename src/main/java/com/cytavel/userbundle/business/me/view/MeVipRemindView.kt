package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.jingyao.freight.R

/**
 * The membership reminder bar; a tap opens the membership page.
 */
class MeVipRemindView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val levelTv: TextView
    private val remindTv: TextView
    private val buttonTv: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_me_vip_remind, this, true)
        levelTv = findViewById(R.id.vip_remind_level)
        remindTv = findViewById(R.id.vip_remind_text)
        buttonTv = findViewById(R.id.vip_remind_button)
    }

    fun bindData(info: MeVipInfo) {
        levelTv.text = info.levelName
        remindTv.text = info.remindText
        buttonTv.text = info.buttonText
        setOnClickListener {
            info.url?.takeIf { it.isNotEmpty() }?.let { WebStarter.with(context).setUrl(it).start() }
        }
    }

    fun pageInVipRemindTrack(info: MeVipInfo?) {
        if (info?.showVip == true) {
            HiUBT.getInstance().track(PageViewEvent("platform", VIP_REMIND_PAGE).putBusinessInfo("level", info.levelName))
        }
    }

    fun pageOutVipRemindTrack(info: MeVipInfo?) {
        if (info?.showVip == true) {
            HiUBT.getInstance().track(PageViewOutEvent("platform", VIP_REMIND_PAGE).putBusinessInfo("level", info.levelName))
        }
    }

    companion object {
        const val VIP_REMIND_PAGE = "app_myAccount_vip_remind"
    }
}
