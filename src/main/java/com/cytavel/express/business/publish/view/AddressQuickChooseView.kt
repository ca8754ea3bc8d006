/*
 * Shows a vertical list of saved addresses and reports the one the user taps. An anonymous
 * BaseQuickAdapter builds each row from the Address's city name, short address, name and phone.
 * setAddresses replaces the adapter's data. A tap looks up that same data by position and passes
 * the Address and its position to the listener set through setOnAddressSelectListener.
 */
package com.cytavel.express.business.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.express.repo.common.model.Address
import com.jingyao.freight.R

class AddressQuickChooseView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setOnAddressSelectListener is called, so the ?. in the click handler ignores taps
     * made before then.
     */
    private var addressSelectedAction: ((Address, Int) -> Unit)? = null

    private val adaptor: BaseQuickAdapter<Address, BaseViewHolder> =
            object : BaseQuickAdapter<Address, BaseViewHolder>(R.layout.express_frequent_address_item) {
                override fun convert(holder: BaseViewHolder?, item: Address?) {
                    // The row title joins city name and short address with a middle dot, e.g. city
                    // "A" and short address "B" give "A · B".
                    holder?.setText(R.id.tvAddressName, "${item?.deliverAddress?.cityName} · ${item?.deliverAddress?.shortAddr}")
                    holder?.setText(R.id.tvNameAndPhone, "${item?.name} ${item?.phone}")
                }
            }

    init {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.express_address_quick_choose_view, this)
        adaptor.setOnItemClickListener { _, _, position ->
            addressSelectedAction?.invoke(adaptor.data[position], position)
        }
        view.findViewById<RecyclerView>(R.id.rvAddresses).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rvAddresses).adapter = adaptor
        // Starts with an empty list so the adapter holds a list before any caller supplies
        // addresses.
        setAddresses(listOf())
    }

    fun setAddresses(addresses: List<Address>?) {
        // A null list is treated as empty; the click handler indexes this same data, so a tapped
        // position matches the row displayed.
        adaptor.setNewData(addresses ?: listOf())
    }

    fun setOnAddressSelectListener(action: (address: Address, position: Int) -> Unit) {
        addressSelectedAction = action
    }

}
