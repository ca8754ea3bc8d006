/*
 * Shows destinations as a three-column single-choice grid and reports each tap at once with its
 * position and entry. setCityData replaces the entries, reset empties the grid, and
 * startTranslation plays a slide-in on the inner data container.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.adapter.compose.widget.ItemSpaceDecoration
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossPaxAdapter
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.utils.slideInFromTop
import com.jingyao.freight.R

class HitchDriverAcrossPaxDestinationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val acrossPaxAdapter by lazy { HitchDriverAcrossPaxAdapter() }

    /**
     * Receives the tapped position and the entry at that position, which is null when the position
     * lies outside the current list.
     */
    var selectedCallback: ((Int, HitchDriverMainAddress?) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_driver_across_pax_destination,this)
        initView()
    }

    private fun initView() {
        val rcDestination = findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcDestination)
        rcDestination.layoutManager = GridLayoutManager(rcDestination.context, 3)
        rcDestination.adapter = acrossPaxAdapter
        rcDestination.addItemDecoration(ItemSpaceDecoration(9))
        // Clearing every flag before checking the tapped entry keeps at most one entry checked.
        // getOrNull makes a position outside the list pass null instead of throwing.
        acrossPaxAdapter.setOnItemClickListener { adapter, _, position ->
            acrossPaxAdapter.data.forEach {
                it.isChecked = false
            }
            acrossPaxAdapter.data.getOrNull(position)?.apply {
                isChecked = true
            }
            // The full redraw is needed because the previously checked cell also changes.
            acrossPaxAdapter.notifyDataSetChanged()
            selectedCallback?.invoke(position, acrossPaxAdapter.data.getOrNull(position))
        }
    }

    fun setCityData(listData: ArrayList<HitchDriverMainAddress>) {
        acrossPaxAdapter.setNewData(listData)
    }

    /**
     * Empties the grid by handing the adapter a new empty list.
     */
    fun reset(){
        setCityData(arrayListOf())
    }

    fun startTranslation() {
        slideInFromTop(findViewById<LinearLayout>(R.id.llData))
    }


}
