package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.jingyao.freight.R

/** The footer of the ranking list. */
class MedalLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.user_view_load_more
    override fun getLoadingViewId(): Int = R.id.load_more_loading
    override fun getLoadFailViewId(): Int = R.id.load_more_fail
    override fun getLoadEndViewId(): Int = R.id.load_more_end
}

/** Asks for the location the ranking needs; the button opens the location settings. */
class MedalLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.user_view_medal_location, this, true)
        findViewById<View>(R.id.medalLocationBtn).setOnClickListener {
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }
}

/** The ranking could not be loaded; the button tries again. */
class MedalNetErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.user_view_medal_net_error, this, true)
    }

    fun setOnBtnClick(onClick: () -> Unit) {
        findViewById<View>(R.id.medalNetErrorBtn).setOnClickListener { onClick() }
    }
}

/** The strip with the app's QR code under a shared medal picture. */
class MedalQrCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_medal_qr_code, this, true)
    }
}

/** The shared medal story: the user, their ranking and every medal with its date. */
class MedalShareListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_medal_share_list, this, true)
    }
}

/** One shared medal with the user who earned it. */
class MedalShareSingleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_medal_share_single, this, true)
    }
}
