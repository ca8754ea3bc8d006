/*
 * Shows discovery address items in a three-column grid inside a LinearLayout and reports a tapped
 * item through SelectAddressCallBack. Tapping the root view or an item hides the keyboard. Callers
 * fill the grid with setData, which also sets the highlighted item, and can move the highlight
 * later with setSelectedData.
 */
package com.cytavel.hitch.business.match.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.adapter.HitchMatchAddressAdapter
import com.cytavel.hitchplatform.utils.hideKeyboard
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R

class HitchMatchAddressListView : LinearLayout {
    companion object {
        /**
         * Item count above which the grid gets a fixed height; 18 items fill six rows of three.
         */
        const val HITCH_DISCOVERY_ITEM_NUM = 18
        /**
         * Height in dp, converted to pixels in setData when the item count exceeds the limit.
         */
        const val HITCH_DISCOVERY_MAX_HEIGHT = 340f
    }

    /**
     * Lazy, so the first constructor line that touches it creates the one instance that all later
     * calls share.
     */
    val adapter by lazy {
        HitchMatchAddressAdapter(R.layout.hitch_item_match_address)
    }

    /**
     * When null, item taps only hide the keyboard.
     */
    var selectAddressCallBack:SelectAddressCallBack? = null

    constructor(context: Context) : super(context, null) {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_match_address_list, this)
        setOnClickListener {
            hideKeyboard()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->
            hideKeyboard()
            // The position indexes adapter.data, and the cast relies on setData supplying only
            // HitchDiscoveryItem entries.
            selectAddressCallBack?.selectAddress(adapter.data[position] as HitchDiscoveryItem)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet, 0) {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_match_address_list, this)
        setOnClickListener {
            hideKeyboard()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->
            hideKeyboard()
            selectAddressCallBack?.selectAddress(adapter.data[position] as HitchDiscoveryItem)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(context, attributeSet, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_match_address_list, this)
        setOnClickListener {
            hideKeyboard()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


        adapter.setOnItemClickListener { _, _, position ->
            hideKeyboard()
            selectAddressCallBack?.selectAddress(adapter.data[position] as HitchDiscoveryItem)
        }
    }

    /**
     * Replaces the root listener set in the constructor, so it hides the keyboard again before
     * running the caller's action; returns this for chaining.
     */
    fun rootClick(view: () -> Unit): HitchMatchAddressListView {
        setOnClickListener {
            hideKeyboard()
            view()
        }
        return this
    }

    fun setData(datas: ArrayList<HitchDiscoveryItem>, selectedAddressItem: HitchDiscoveryItem? = null) {
        // For example, 19 items give a 340dp height, while 18 or fewer keep the height the layout
        // already has.
        if (datas.size > HITCH_DISCOVERY_ITEM_NUM) {
            val layoutParames = findViewById<RecyclerView>(R.id.recyclerView).layoutParams
            layoutParames.height = DeviceUtil.dp2px(context, HITCH_DISCOVERY_MAX_HEIGHT)
            findViewById<RecyclerView>(R.id.recyclerView).layoutParams = layoutParames
        }
        // Set before setNewData so the rebind draws the highlight.
        adapter.setSelectedItem(selectedAddressItem)
        adapter.setNewData(datas)
    }

    fun setSelectedData(selectedAddressItem: HitchDiscoveryItem?) {
        adapter.setSelectedItem(selectedAddressItem)
        // Refreshes every cell, because the old and new highlighted items can be anywhere in the
        // list.
        adapter.notifyDataSetChanged()
    }

    interface SelectAddressCallBack{
        fun selectAddress(addrss: HitchDiscoveryItem)
    }
}
