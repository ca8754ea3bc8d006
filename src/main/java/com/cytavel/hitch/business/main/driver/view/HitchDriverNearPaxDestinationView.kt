/*
 * A two-column picker: the left list shows zones and the right list shows hot areas, and both
 * lists are filled by the caller through setZoneData and setHotAreaData. Tapping a zone marks it
 * as the only checked row, remembers it, and reports it through onSelectedZone. Tapping a hot area
 * marks that row and reports it together with the last remembered zone through onSelected. The
 * remembered zone and its position are the only state the two click handlers share, so onSelected
 * carries null and 0 until a zone has been tapped.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverNearPaxDetailAdapter
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverNearPaxZoneAdapter
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.utils.slideInFromTop
import com.jingyao.freight.R

class HitchDriverNearPaxDestinationView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

	/**
	 * The host receives both events through this interface. Both are skipped while no callback is
	 * set.
	 */
	interface SelectedAddressCallback {
		fun onSelected(
			firstFilterData: HitchDriverMainAddress?,
			firstPosition: Int,
			secondFilterData: HitchDriverMainAddress?,
			secondPosition: Int
		)

		fun onSelectedZone(data: HitchDriverMainAddress?)
	}

	/**
	 * These are written only by the zone click handler and read by the hot-area click handler.
	 * reset() does not clear them.
	 */
	private var firstFilterData: HitchDriverMainAddress? = null
	private var firstFilterPosition = 0

	private val zoneAdapter by lazy { HitchDriverNearPaxZoneAdapter() }
	private val detailAdapter by lazy { HitchDriverNearPaxDetailAdapter() }
	private var callback: SelectedAddressCallback? = null

	init {
		// The layout must be inflated before the adapter setup runs, because that setup looks up
		// the RecyclerViews by id.
		LayoutInflater.from(context).inflate(R.layout.hitch_view_driver_main_near_pax, this)
		initZoneAdapter()
		initDetailAdapter()
	}

	/**
	 * This empties both lists with fresh empty lists. The callback and the remembered zone are
	 * kept.
	 */
	fun reset() {
		setZoneData(arrayListOf())
		setHotAreaData(arrayListOf())
	}

	fun setCallback(callback: SelectedAddressCallback?) {
		this.callback = callback
	}

	fun setHotAreaData(data: ArrayList<HitchDriverMainAddress>) {
		detailAdapter.setNewData(data)
	}

	fun setZoneData(data: ArrayList<HitchDriverMainAddress>) {
		zoneAdapter.setNewData(data)
	}

	private fun initZoneAdapter() {
		findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.paxRecycleLeft).apply {
			setAdapter(zoneAdapter)
			layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
		}
		// The bounds check means a stale position does nothing. Every checked flag is cleared
		// before the tapped one is set, which keeps a single checked zone. For example, a tap at
		// position 2 of 5 leaves only item 2 checked. The whole list is then redrawn.
		zoneAdapter.setOnItemClickListener { adapter, view, position ->
			if (position >= 0 && position < zoneAdapter.data.size) {
				firstFilterData = zoneAdapter.data.getOrNull(position)
				firstFilterPosition = position
				callback?.onSelectedZone(zoneAdapter.data.getOrNull(position))
				zoneAdapter.data.forEach {
					it.isChecked = false
				}
				zoneAdapter.data.getOrNull(position)?.isChecked = true
				zoneAdapter.notifyDataSetChanged()
			}

		}
	}

	private fun initDetailAdapter() {
		findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.paxRecycleRight).apply {
			setAdapter(detailAdapter)
			layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
		}
		// There is no bounds check here, so an out-of-range position still calls onSelected, with
		// null data for the hot area. The checked flags then follow the same single-selection rule
		// as the zone list.
		detailAdapter.setOnItemClickListener { adapter, view, position ->
			callback?.onSelected(
				firstFilterData,
				firstFilterPosition,
				detailAdapter.data.getOrNull(position),
				position
			)
			detailAdapter.data.forEach {
				it.isChecked = false
			}
			detailAdapter.data.getOrNull(position)?.isChecked = true
			detailAdapter.notifyDataSetChanged()
		}
	}

	/**
	 * This plays the slide-in-from-top animation on the llData container.
	 */
	fun startTranslation() {
		slideInFromTop(findViewById<LinearLayout>(R.id.llData))
	}
}
