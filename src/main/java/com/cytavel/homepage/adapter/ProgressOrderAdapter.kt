/*
 * Shows a list of items of any type, leaving the layout and data binding to a ProgressOrderDomain
 * built from the coroutine scope and the countdown callback. Each holder inflates one item layout
 * and asks the domain to attach a template to it. On bind, the holder's template, the item, the
 * stored context and the click callback go back to that domain.
 */
package com.cytavel.homepage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.homepage.card.ProgressOrderDomain
import com.cytavel.homepage.widget.ProgressOrderSecondDown
import com.jingyao.freight.R

class ProgressOrderAdapter(
    coroutineScope: CoroutineSupport,
    secondDownCallback: ProgressOrderSecondDown.SecondDownCallback,
    var onItemClick: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val domain = ProgressOrderDomain(coroutineScope, secondDownCallback)

    val items = mutableListOf<Any>()
    /**
     * Set in onCreateViewHolder, so it holds the context of the parent seen most recently.
     */
    private var context: Context? = null

    class VH(v: View, domain: ProgressOrderDomain? = null) : RecyclerView.ViewHolder(v) {
        /**
         * Null when the holder was built without a domain, as in the fallback in
         * onCreateViewHolder.
         */
        var magicBoxLayout = domain?.attachTemplate(v, 0)
    }

    fun setItems(list: List<Any>?) {
        items.clear()
        if (list.isNullOrEmpty().not()) {
            items.addAll(list!!)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        domain.populate(context, (holder as? VH)?.magicBoxLayout, items[position], onItemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.homepage_progress_order_item, null)
                ?: return VH(View(parent.context))
        return VH(v, domain)
    }

}
