package com.cytavel.hitch.business.widget.date.adapter

import com.contrarywind.adapter.WheelAdapter

/** The items of a wheel picker, from a list. */
class WheelArrayAdapter<T>(val items: List<T>) : WheelAdapter<T> {

    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): T = items[index]

    override fun indexOf(o: T): Int = items.indexOf(o)
}
