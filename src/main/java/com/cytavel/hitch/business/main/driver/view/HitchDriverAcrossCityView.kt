/*
 * Shows a vertical city list with a side letter index, lets the user pick one address, and keeps
 * its height within optional XML bounds. init reads the bounds, inflates the layout and then wires
 * the list, its section decoration and the index bar. Touching the index bar shows the touched
 * letter in an overlay and scrolls to the first row carrying that index. Callers supply rows
 * through updateCityInfo and letters through updateSideIndexBar, and they receive picks through
 * setSelectedCallback.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.adapter.CityListAdapter
import com.cytavel.hitch.business.main.driver.adapter.decoration.HitchSectionDecoration
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R as FreightR

class HitchDriverAcrossCityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Kept so that updateCityInfo can hand each new row list to the same decoration that initView
     * attached.
     */
    private var sectionDivider: HitchSectionDecoration? = null

    private val dataAdapter by lazy { CityListAdapter(mutableListOf()) }

    private var selectedCallback: ((HitchDriverMainAddress?, Int) -> Unit)? = null

    /**
     * These extreme defaults switch the height bounds off when the attributes are absent, because
     * no measured height can fall outside them.
     */
    private var maxHeight = Int.MAX_VALUE
    private var minHeight = Int.MIN_VALUE

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.HitchDriverAcrossCityView)
        // Reads the first and second attributes of the styleable as pixel sizes, and the array is
        // recycled once both have been read.
        maxHeight =
            typedArray.getDimensionPixelSize(
                0,
                Int.MAX_VALUE
            )
        minHeight =
            typedArray.getDimensionPixelSize(
                1,
                Int.MIN_VALUE
            )
        typedArray.recycle()

        LayoutInflater.from(context).inflate(FreightR.layout.hitch_driver_across_city, this)
        initView()
    }

    private fun initView() {
        val rcAcrossCity = findViewById<HitchNewHomeRecyclerViewInScroll>(FreightR.id.rcAcrossCity)
        rcAcrossCity.layoutManager =
            LinearLayoutManager(
                rcAcrossCity.context,
                LinearLayoutManager.VERTICAL,
                false
            )
        rcAcrossCity.adapter = dataAdapter
        // Inserted at position 0 so that this decoration comes before any others on the list; the
        // reference is kept for later data updates.
        rcAcrossCity.addItemDecoration(HitchSectionDecoration(rcAcrossCity.context).also {
            sectionDivider = it
        }, 0)

        val indexBar = findViewById<SideIndexBar>(FreightR.id.indexBar)
        indexBar.setOnIndexChangedListener(object : SideIndexBar.OnIndexTouchedChangedListener {
            override fun onIndexChanged(text: String, position: Int) {
                val tvOverlay = findViewById<TextView>(FreightR.id.tvOverlay)
                // A position of -1 hides the overlay; any other position shows the touched text
                // and scrolls to its section.
                when (position) {
                    -1 -> tvOverlay.hide()
                    else -> {
                        tvOverlay.show()
                        tvOverlay.text = text
                        scrollToSection(text)
                    }
                }
            }
        })

        // Every address is unchecked first, so at most one stays checked after the click.
        dataAdapter.setOnItemClickListener { adapter, view, position ->
            dataAdapter.data.forEach {
                it.driverAddress?.isChecked = false
            }
            val item = dataAdapter.data[position]
            if (item != null) {
                when (item.type) {
                    // Only rows of type 2 or 3 become checked and reach the callback, which also
                    // receives the type; a click on any other row still clears the previous pick.
                    2, 3 -> {
                        item.driverAddress?.isChecked = true
                        selectedCallback?.invoke(item.driverAddress, item.type)
                    }
                }
            }
        }
    }

    /**
     * Scrolls so that the first row whose index equals the given text sits at the top. An empty
     * list, an empty text or a text with no matching row leaves the scroll position unchanged.
     */
    fun scrollToSection(index: String) {
        if (dataAdapter.data.isEmpty() || index.isEmpty()) {
            return
        }
        for (i in dataAdapter.data.indices) {
            if (index == dataAdapter.data[i].index) {
                (findViewById<HitchNewHomeRecyclerViewInScroll>(FreightR.id.rcAcrossCity).layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(
                    i,
                    0
                )
                return
            }
        }
    }

    /**
     * The same callback goes to both this view's click handling and the adapter, and passing null
     * removes it from both.
     */
    fun setSelectedCallback(callback: ((HitchDriverMainAddress?, Int) -> Unit)?) {
        selectedCallback = callback
        dataAdapter.onAddressSelected = callback
    }

    fun updateCityInfo(data: MutableList<HitchCityEntity>) {
        // The decoration receives the list before the adapter does, so both work from the same
        // rows when the list refreshes.
        sectionDivider?.setData(data)
        dataAdapter.setNewData(data)
    }

    fun updateSideIndexBar(data: MutableList<String>) {
        findViewById<SideIndexBar>(FreightR.id.indexBar).updateIndexBar(data)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only a first-pass height outside the bounds triggers a second pass. For example, with
        // bounds of 200 to 600 px, a height of 150 is re-measured as exactly 200 and a height of
        // 900 as at most 600.
        if (measuredHeight < minHeight || measuredHeight > maxHeight) {
            val heightMeasureSpec = if (measuredHeight < minHeight) {
                MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY)
            } else {
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }


}
