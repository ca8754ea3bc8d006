package com.cytavel.middle.poi_bundle.searchaddress.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.presenter.PoiCommonAddrPresenter
import com.cytavel.middle.poi_bundle.searchaddress.presenter.PoiCommonAddrPresenterImpl
import com.jingyao.freight.R

/**
 * A row of the user's common addresses. A set address tapped goes to the [Callback] (with its place in the row);
 * an unset one (and any address when no callback is set) goes to the presenter, which opens its search.
 */
class PoiCommonAddressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), PoiCommonAddrPresenter.View {

    interface Callback {
        fun onCallback(info: PoiCommonAddressInfo, selectSequence: Int)
    }

    private val container = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val presenter: PoiCommonAddrPresenter = PoiCommonAddrPresenterImpl(context, this)
    private var callback: Callback? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(container)
    }

    fun setCallBack(callback: Callback?) {
        this.callback = callback
    }

    /** Shows [list]; without one, loads the user's addresses for [sceneType]. */
    fun onRefreshData(list: List<PoiCommonAddressInfo>?, sceneType: Int) {
        if (list == null) presenter.loadData(sceneType) else onDataRefresh(list)
    }

    override fun onDataRefresh(list: List<PoiCommonAddressInfo>) {
        container.removeAllViews()
        list.forEachIndexed { index, info ->
            val item = LayoutInflater.from(context).inflate(R.layout.poi_item_common_address, container, false) as TextView
            item.text = info.shortAddr ?: ""
            item.isSelected = info.isSet
            item.setOnClickListener {
                val target = callback
                if (info.isSet && target != null) target.onCallback(info, index) else presenter.onAddressClick(info)
            }
            container.addView(item)
        }
    }

    fun destroy() {
        presenter.destroy()
    }
}
