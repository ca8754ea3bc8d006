package com.cytavel.hitch.business.route.adapter

import com.contrarywind.adapter.WheelAdapter

/** Feeds a wheel picker from a list of items (the texts the wheel shows). */
class HitchArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {

    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): T? = items.getOrNull(index)

    override fun indexOf(o: T): Int = items.indexOf(o)
}
