package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** One address of a [HMUICommonAddressListView]: the text shown and the caller's own data behind it. */
class HMUICommonAddressDataModel {
    var text: String? = null
    private var data: Any? = null

    val originalData: Any? get() = data

    fun setOriginalData(data: Any?) {
        this.data = data
    }
}

/** Hears the taps on the addresses of a [HMUICommonAddressListView]. */
interface CommonItemClickListener {
    fun onClickItem(dataModel: HMUICommonAddressDataModel?)
}

/** A row of address chips (common or recommended places) that scrolls sideways; its first child is the list. */
class HMUICommonAddressListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var items: List<HMUICommonAddressDataModel> = emptyList()
    private var listener: CommonItemClickListener? = null
    private val density = resources.displayMetrics.density

    private val list = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val pad = (10 * density).toInt()
                val chip = TextView(parent.context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    setTextColor(Color.parseColor("#242629"))
                    setPadding(pad, pad / 2, pad, pad / 2)
                    background = GradientDrawable().apply {
                        setColor(Color.parseColor("#F5F6F7"))
                        cornerRadius = 14 * density
                    }
                    layoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { rightMargin = pad / 2 }
                }
                return object : RecyclerView.ViewHolder(chip) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = items[position]
                (holder.itemView as TextView).text = item.text
                holder.itemView.setOnClickListener { listener?.onClickItem(item) }
            }

            override fun getItemCount(): Int = items.size
        }
    }

    init {
        addView(list, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setList(list: List<HMUICommonAddressDataModel>) {
        items = list
        this.list.adapter?.notifyDataSetChanged()
    }

    fun setCommonAddressClickListener(listener: CommonItemClickListener?) {
        this.listener = listener
    }
}
