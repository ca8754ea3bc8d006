/*
 * Presents areas as a three-column grid of toggles in which an entry labelled with the localized
 * "all" string excludes every other entry. The checked entries are reported only when the confirm
 * button is tapped. init reads the optional height bounds, inflates the layout and builds the grid
 * before attaching listeners. onMeasure measures a second time only when the first height lands
 * outside those bounds.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossAreaAdapter
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R as FreightR

class HitchDriverAcrossPaxAreaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These extreme defaults leave the height unbounded when the attributes are absent.
     */
    private var maxHeight = Int.MAX_VALUE
    private var minHeight = Int.MIN_VALUE
    private val areaAdapter: HitchDriverAcrossAreaAdapter by lazy { HitchDriverAcrossAreaAdapter() }

    /**
     * Reused across confirms: it is cleared and refilled each time, so selectedCallback always
     * receives this same instance, and that instance changes on the next confirm.
     */
    private var list: ArrayList<HitchDriverMainAddress> = arrayListOf()

    var selectedCallback: ((ArrayList<HitchDriverMainAddress>) -> Unit)? = null

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.HitchDriverAcrossPaxAreaView)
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

        LayoutInflater.from(context).inflate(FreightR.layout.hitch_layout_driver_across_area, this)

        initView()
        initListener()
    }

    private fun initListener() {
        areaAdapter.setOnItemClickListener { adapter, view, position ->
            val data = areaAdapter.data[position] ?: return@setOnItemClickListener
            // Each tap flips the tapped row; unchecking a row never touches any other row.
            data.isChecked = !data.isChecked
            if (data.isChecked) {
                val allString = getViewString(FreightR.string.hitch_all)
                // Keeps "all" exclusive. For example, with A and B checked, tapping All unchecks
                // both; with All checked, tapping A unchecks All. Matching is by address text, so
                // every row whose address equals the string counts as an "all" row.
                if (data.address == allString) {
                    for (index in 0..areaAdapter.data.size - 1) {
                        if (index != position) {
                            areaAdapter.data[index]?.isChecked = false
                        }
                    }
                } else {
                    for (areaData in areaAdapter.data) {
                        if (areaData.address == allString) {
                            areaData.isChecked = false
                        }

                    }
                }
            }
            // The whole grid is redrawn because a single tap may change several rows.
            areaAdapter.notifyDataSetChanged()
        }

        findViewById<TextView>(FreightR.id.tvSure).setOnClickListener {
            list.clear()
            // Collects the checked rows in grid order; if none are checked, the callback receives
            // an empty list.
            for (data in areaAdapter.data) {
                if (data.isChecked) {
                    list.add(data)
                }
            }
            selectedCallback?.invoke(list)
        }
    }

    private fun initView() {
        val rcArea = findViewById<HitchNewHomeRecyclerViewInScroll>(FreightR.id.rcArea)
        rcArea.layoutManager = GridLayoutManager(
            rcArea.context,
            3
        )
        areaAdapter.showStatus = true
        rcArea.adapter = areaAdapter
        // Sets 8 dp between cells with no outer edge spacing; the span count here matches the
        // layout manager's 3 columns.
        rcArea.addItemDecoration(
            HitchGridSpaceDecoration.Builder()
                .setIncludeEdge(false)
                .setSpanCount(3)
                .setSpace(DeviceUtil.dp2px(rcArea.context, 8f))
                .build()
        )

    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The first pass measures freely, and a height below the minimum is then forced to exactly
        // the minimum, while one above the maximum is capped at the maximum.
        if (measuredHeight < minHeight || measuredHeight > maxHeight) {
            val heightMeasureSpec = if (measuredHeight < minHeight) {
                MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY)
            } else {
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun updateData(data: ArrayList<HitchDriverMainAddress>) {
        // The entries are shown as given; this view does not reset their checked flags.
        areaAdapter.setNewData(data)
    }


}
