package com.cytavel.userbundle.business.me.view.singlegridview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.jingyao.freight.R

/**
 * The green energy card beside the riding figures; hidden when there is none.
 */
class MeMayiEnergyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleTv: TextView
    private val energyTv: TextView
    private val descTv: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.user_view_me_energy, this, true)
        titleTv = findViewById(R.id.energy_title)
        energyTv = findViewById(R.id.energy_value)
        descTv = findViewById(R.id.energy_desc)
    }

    fun show(info: MeMayiEnegyInfo?) {
        visibility = if (info == null) View.GONE else View.VISIBLE
        info ?: return
        titleTv.text = info.title
        energyTv.text = info.energy
        descTv.text = info.desc
        setOnClickListener {
            info.url?.takeIf { it.isNotEmpty() }?.let { WebStarter.with(context).setUrl(it).start() }
        }
    }
}
