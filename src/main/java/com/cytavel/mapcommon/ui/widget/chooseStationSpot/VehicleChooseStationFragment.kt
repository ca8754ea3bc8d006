package com.cytavel.mapcommon.ui.widget.chooseStationSpot

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amap.pickupspot.AreaInfo
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.jingyao.freight.R

/**
 * The picker of the area inside a station (an airport, a railway station) where the pick-up is:
 * the station's name, a wheel of its areas, "other spot" (cancel) and confirm. Hidden until the pin
 * stands in a station.
 */
class VehicleChooseStationFragment : Fragment() {

    private var root: View? = null
    private var title: TextView? = null
    private var wheel: WheelView? = null
    private var confirm: TextView? = null
    private var areas: List<AreaInfo> = emptyList()
    private var stationName: String? = null
    private var selectedIndex = 0
    private var confirmStyle = STYLE_BLUE
    private var visible = false
    private var onWheelItemSelected: ((Int) -> Unit)? = null
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    /** The area the wheel stands on, or null without areas. */
    val selectedArea: AreaInfo?
        get() = areas.getOrNull(selectedIndex)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = (16 * resources.displayMetrics.density).toInt()
        val titleView = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(Color.parseColor("#333333"))
        }
        val wheelView = WheelView(context).apply {
            setCyclic(false)
            setOnItemSelectedListener { index ->
                selectedIndex = index
                onWheelItemSelected?.invoke(index)
            }
        }
        val bar = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        bar.addView(TextView(context).apply {
            gravity = Gravity.CENTER
            setText(R.string.hitch4_pax_station_area_other)
            setPadding(0, pad / 2, 0, pad / 2)
            setOnClickListener { onCancel?.invoke() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val confirmView = TextView(context).apply {
            gravity = Gravity.CENTER
            setText(R.string.hitch_confirm)
            setTextColor(Color.WHITE)
            setPadding(0, pad / 2, 0, pad / 2)
            setOnClickListener { onConfirm?.invoke() }
        }
        bar.addView(confirmView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(pad, pad, pad, pad)
            addView(titleView)
            addView(wheelView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(bar)
        }
        root = layout
        title = titleView
        wheel = wheelView
        confirm = confirmView
        bindAll()
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        root = null
        title = null
        wheel = null
        confirm = null
    }

    /** The confirm button's look: [STYLE_BLUE] or [STYLE_GRADIENT]. */
    fun setConfirmBackground(style: Int) {
        confirmStyle = style
        bindAll()
    }

    fun showStationAreaView() {
        visible = true
        root?.visibility = View.VISIBLE
    }

    fun hideStationAreaView() {
        visible = false
        root?.visibility = View.GONE
    }

    fun setStationName(name: String?) {
        stationName = name
        bindAll()
    }

    fun setData(list: List<AreaInfo>) {
        areas = list
        selectedIndex = 0
        bindAll()
    }

    /** Puts the wheel on the area at [index] (without telling the listener). */
    fun setSelectArea(index: Int) {
        if (index !in areas.indices) return
        selectedIndex = index
        wheel?.currentItem = index
    }

    fun setWheelViewItemSelectedListener(listener: (Int) -> Unit) {
        onWheelItemSelected = listener
    }

    fun setConfirmTextClick(listener: () -> Unit) {
        onConfirm = listener
    }

    fun setCancelTextClick(listener: () -> Unit) {
        onCancel = listener
    }

    private fun bindAll() {
        root?.visibility = if (visible) View.VISIBLE else View.GONE
        title?.text = getString(R.string.hitch4_pax_station_area_title, stationName.orEmpty())
        wheel?.adapter = AreaAdapter(areas)
        wheel?.currentItem = selectedIndex
        if (confirmStyle == STYLE_GRADIENT) {
            confirm?.setBackgroundResource(R.drawable.hitch_shape_radius_12_gradient_linear_007cf0_00c4fa)
        } else {
            confirm?.setBackgroundColor(Color.parseColor("#0083FF"))
        }
    }

    private class AreaAdapter(private val areas: List<AreaInfo>) : WheelAdapter<String> {
        override fun getItemsCount(): Int = areas.size
        override fun getItem(index: Int): String = areas[index].name.orEmpty()
        override fun indexOf(o: String): Int = areas.indexOfFirst { it.name == o }
    }

    companion object {
        const val STYLE_BLUE = 1
        const val STYLE_GRADIENT = 2
    }
}
