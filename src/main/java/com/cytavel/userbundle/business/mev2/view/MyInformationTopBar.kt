package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.mev2.model.MyProfileEntity
import com.jingyao.freight.R

/**
 * The "me" page's top bar: the user's name and the header menus. It is clear over the profile and
 * turns white as the page scrolls ([onScrolled], fully white after [FADE_DISTANCE] dp).
 */
class MyInformationTopBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val background: android.view.View
    private val titleTv: TextView
    private val menuContainer: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.user_me_v2_top_bar, this, true)
        background = findViewById(R.id.topBarBg)
        titleTv = findViewById(R.id.topBarTitleTv)
        menuContainer = findViewById(R.id.topBarMenuContainer)
        onScrolled(0)
    }

    fun onScrolled(offset: Int) {
        val distance = FADE_DISTANCE * resources.displayMetrics.density
        val alpha = (offset / distance).coerceIn(0f, 1f)
        background.alpha = alpha
        titleTv.alpha = alpha
    }

    fun onBindView(data: MyProfileEntity?) {
        titleTv.text = data?.nickName ?: ""
        menuContainer.removeAllViews()
        data?.headerMenuList?.forEach { menu ->
            val item = LayoutInflater.from(context).inflate(R.layout.user_me_v2_top_bar_menu, menuContainer, false) as TextView
            item.text = menu.text ?: ""
            item.setOnClickListener { menu.jumpUrl?.takeIf { it.isNotEmpty() }?.let { HelloRouter.navigate(context, it) } }
            menuContainer.addView(item)
        }
    }

    fun onDestroy() {
        menuContainer.removeAllViews()
    }

    companion object {
        private const val FADE_DISTANCE = 60f
    }
}
