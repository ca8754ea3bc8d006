package com.cytavel.hitch.business.securitycenter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItem
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItemNormal
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderEntity
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderSettings
import com.cytavel.hitch.utils.HitchDateUtils
import com.jingyao.freight.R

/**
 * The orders of an order's safety page: each row is the order (area, route, time, state) with its
 * safety settings to switch.
 */
class HitchSecurityOrderAdapter(private val context: Context, private var items: List<SecurityCenterOrderItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnChildClickListener {
        fun onSettingClick(setting: SecurityOrderSettings?, entity: SecurityOrderEntity?)
        fun onDetailClick()
    }

    private var listener: OnChildClickListener? = null

    fun setChildClickListener(listener: OnChildClickListener) {
        this.listener = listener
    }

    fun setNewData(data: List<SecurityCenterOrderItem>?) {
        items = data.orEmpty()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): SecurityCenterOrderItem? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        OrderNormalViewHolder(LayoutInflater.from(context).inflate(R.layout.hitch_item_security_order, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as? SecurityCenterOrderItemNormal ?: return
        (holder as? OrderNormalViewHolder)?.bind(item)
    }

    inner class OrderNormalViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvArea = view.findViewById<TextView>(R.id.tvArea)
        private val tvRoute = view.findViewById<TextView>(R.id.tvRoute)
        private val tvTime = view.findViewById<TextView>(R.id.tvTime)
        private val tvDetail = view.findViewById<TextView>(R.id.tvDetail)
        private val rvSettings = view.findViewById<RecyclerView>(R.id.rvSettings)
        private var entity: SecurityOrderEntity? = null

        val settingAdapter = object : BaseQuickAdapter<SecurityOrderSettings, BaseViewHolder>(R.layout.hitch_item_security_order_setting) {
            override fun convert(helper: BaseViewHolder?, item: SecurityOrderSettings?) {
                helper?.setText(R.id.tvSettingName, item?.name)
                helper?.setText(R.id.tvSettingState, if (item?.isStatusOn == true) R.string.hitch_security_setting_on else R.string.hitch_security_setting_off)
            }
        }

        init {
            rvSettings.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvSettings.adapter = settingAdapter
            settingAdapter.setOnItemClickListener { _, _, position ->
                listener?.onSettingClick(settingAdapter.getItem(position), entity)
            }
            tvDetail.setOnClickListener { listener?.onDetailClick() }
        }

        fun bind(item: SecurityCenterOrderItemNormal) {
            entity = item.entity
            tvArea.text = item.entity?.header
            tvRoute.text = context.getString(
                R.string.hitch_two_string_with_arrow,
                item.entity?.startShortAddr.orEmpty(), item.entity?.endShortAddr.orEmpty()
            )
            tvTime.text = item.entity?.planStartTime?.let { HitchDateUtils.formatDate(it) }.orEmpty()
            settingAdapter.setNewData(item.settingList)
        }
    }
}
