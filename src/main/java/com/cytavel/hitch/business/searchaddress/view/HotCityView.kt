package com.cytavel.hitch.business.searchaddress.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.jingyao.freight.R

/** The hot cities as buttons, [COLUMNS] to a row; the city the search is in is marked. */
class HotCityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var curCity: CityInfo? = null

    init {
        orientation = VERTICAL
    }

    fun setCurCity(city: CityInfo) {
        curCity = city
    }

    fun setContent(cities: List<CityInfo>, onClick: (CityInfo) -> Unit) {
        removeAllViews()
        val gap = (8 * resources.displayMetrics.density).toInt()
        cities.chunked(COLUMNS).forEach { rowCities ->
            val row = LinearLayout(context).apply { orientation = HORIZONTAL }
            for (i in 0 until COLUMNS) {
                val city = rowCities.getOrNull(i)
                val cell = TextView(context).apply {
                    gravity = Gravity.CENTER
                    setPadding(0, gap, 0, gap)
                    if (city != null) {
                        text = city.displayInfo ?: city.cityName
                        val selected = city.cityCode == curCity?.cityCode && !city.cityCode.isNullOrEmpty()
                        isSelected = selected
                        setTextColor(ContextCompat.getColor(context, if (selected) R.color.hitch_color_ff7700 else R.color.hitch_color_ff333333))
                        setBackgroundResource(R.drawable.hitch_bg_hot_city)
                        setOnClickListener { onClick(city) }
                    }
                }
                row.addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { setMargins(gap / 2, gap / 2, gap / 2, gap / 2) })
            }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private companion object {
        const val COLUMNS = 3
    }
}
