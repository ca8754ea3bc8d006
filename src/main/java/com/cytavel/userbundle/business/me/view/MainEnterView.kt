package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.jingyao.freight.R

/**
 * An entrance card of the "me" tab (icon, title, subtitle); it keeps the entry it shows.
 */
class MainEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var data: GridInfo? = null
        private set

    private val iconIv: ImageView
    private val titleTv: TextView
    private val subTitleTv: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_main_enter, this, true)
        iconIv = findViewById(R.id.main_enter_icon)
        titleTv = findViewById(R.id.main_enter_title)
        subTitleTv = findViewById(R.id.main_enter_sub_title)
    }

    fun bindData(info: GridInfo) {
        data = info
        titleTv.text = info.title
        subTitleTv.text = info.subTitle
        info.icon?.takeIf { it.isNotEmpty() }?.let { ImageLoaderManager.load(it, iconIv) }
    }
}
