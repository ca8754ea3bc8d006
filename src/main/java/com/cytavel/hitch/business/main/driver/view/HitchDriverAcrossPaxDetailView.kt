/*
 * Shows a city label above a three-column grid of addresses. Tapping the label fires backCallback.
 * Tapping a grid item makes it the only checked entry and reports it through selectedCallback,
 * together with the city and position that the last refreshData call stored. Until refreshData
 * runs, cityData is null and firstPosition is 0, so an early click would report those defaults.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.adapter.compose.widget.ItemSpaceDecoration
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossPaxAdapter
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.jingyao.freight.R

class HitchDriverAcrossPaxDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val acrossPaxAdapter by lazy { HitchDriverAcrossPaxAdapter() }
    var backCallback: (() -> Unit)? = null
    var selectedCallback: ((HitchDriverMainAddress?, Int, HitchDriverMainAddress, Int) -> Unit)? =
        null
    private var cityData: HitchDriverMainAddress? = null
    /**
     * Not read by this view itself; it is only handed back unchanged as the second argument of
     * selectedCallback.
     */
    private var firstPosition = 0

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.hitch_layout_driver_across_pax_detail, this)
        initView()
        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvCity).setOnClickListener {
            backCallback?.invoke()
        }
        // The range check drops click indices outside the current data, so a stale position cannot
        // reach data[i].
        acrossPaxAdapter.setOnItemClickListener { adapter, view, i ->
            if (i in 0 until acrossPaxAdapter.data.size) {
                // Clearing every flag first keeps at most one item checked, whichever was checked
                // before.
                acrossPaxAdapter.data.forEach {
                    it.isChecked = false
                }
                acrossPaxAdapter.data[i]?.isChecked = true
                // A full refresh is used because the previously checked item may sit at any
                // position.
                acrossPaxAdapter.notifyDataSetChanged()
                selectedCallback?.invoke(cityData, firstPosition, acrossPaxAdapter.data[i], i)
            }
        }
    }

    private fun initView() {
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcDestinationDetail).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = acrossPaxAdapter
            addItemDecoration(ItemSpaceDecoration(9))
        }
    }

    /* 更新甩客点数据 */
    fun refreshData(firstPosition: Int, cityData: HitchDriverMainAddress, data: ArrayList<HitchDriverMainAddress>) {
        // The city label shows cityData.address, and the same object is returned later as the
        // first argument of selectedCallback.
        findViewById<TextView>(R.id.tvCity).text = cityData.address
        this.firstPosition = firstPosition
        this.cityData = cityData
        acrossPaxAdapter.setNewData(data)
    }

}
