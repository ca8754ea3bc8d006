package com.cytavel.hitch.business.searchaddress.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.jingyao.freight.R

/**
 * All open cities in the city list ([headerCount] header rows stand above them in the list view, so a list
 * position is [headerCount] more than the city's index).
 */
class SelectCityAdapter(
    private val context: Context,
    private val layoutResId: Int,
    private val cityList: List<CityInfo>,
    private val headerCount: Int
) : BaseAdapter() {

    /** The list changed: shows it again. */
    fun refreshData() {
        notifyDataSetChanged()
    }

    /** The list position of the city at [index]. */
    fun positionOf(index: Int): Int = index + headerCount

    override fun getCount(): Int = cityList.size

    override fun getItem(position: Int): CityInfo = cityList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutResId, parent, false)
        val city = getItem(position)
        view.findViewById<TextView>(R.id.tvCityName).text = city.displayInfo ?: city.cityName ?: ""
        return view
    }
}
