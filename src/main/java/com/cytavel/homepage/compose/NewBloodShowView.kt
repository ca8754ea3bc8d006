/*
 * Renders a home-page card with a title and a horizontally scrolling list of items built from
 * loosely typed module data. onViewCreate wires the RecyclerView to one adapter instance, and
 * onDataRefresh later swaps that adapter's data inside the show block. The module data is
 * round-tripped through Gson into NewBloodGroupEntity. A title, the item list, card visibility and
 * one expose event per item follow from that entity. Missing, unparsable or empty data never calls
 * setShowView(true), so the card is never made visible.
 */
package com.cytavel.homepage.compose

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.async.BaseAsyncView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.adapter.NewBloodAdapter
import com.cytavel.homepage.compose.view.TwoGapDecoration
import com.cytavel.homepage.model.NewBloodEntity
import com.cytavel.homepage.model.NewBloodGroupEntity
import com.jingyao.freight.R

/**
 *@描述 首页-新手指南样式三
 */
class NewBloodShowView : BaseAsyncView() {

    //头部新手指南标题
    private var titleTv: TextView? = null
    //item组件
    private val itemAdapter = NewBloodAdapter()

    override fun getLayoutId(): Int = R.layout.homepage_view_newblood_style3

    override fun onViewCreate(view: View) {
        super.onViewCreate(view)
        titleTv = view.findViewById(R.id.titleTv)
        val newBloodRv: RecyclerView = view.findViewById(R.id.newBloodRv)
        // Horizontal and not reversed, so items scroll sideways in list order.
        newBloodRv.layoutManager = LinearLayoutManager(newBloodRv.context, LinearLayoutManager.HORIZONTAL, false)
        newBloodRv.addItemDecoration(TwoGapDecoration(16, 8))
        // This adapter is kept for the view's whole life; each refresh only replaces its data
        // through setData.
        newBloodRv.adapter = itemAdapter
    }

    override fun onDataRefresh() {
        super.onDataRefresh()
        show {
            // Without a context the whole refresh is skipped, since the fallback title needs a
            // string resource.
            val ctx = context ?: return@show
            //模块数据经Gson转换为实体
            val moduleData = _ModuleData
            val entity: NewBloodGroupEntity? = if (moduleData != null) {
                try {
                    // Serializing and re-parsing turns the untyped module data into
                    // NewBloodGroupEntity; any parse error is printed and handled like absent
                    // data.
                    gs.fromJson<NewBloodGroupEntity>(
                        gs.toJson(moduleData),
                        object : TypeToken<NewBloodGroupEntity>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            if (entity != null) {
                //设置header
                titleTv?.text = if (entity.title.isNullOrEmpty()) ctx.getString(R.string.homepage_new_blood_title) else entity.title
                titleTv?.paint?.isFakeBoldText = true
                //获取展示列表
                val itemList = entity.newBloodShowList
                // A null or empty list returns here after the title is already set, so the card is
                // neither shown nor tracked.
                if (itemList.isNullOrEmpty()) return@show
                itemAdapter.setData(itemList)
                //设置更新容器可见
                simpleAdapter.setShowView(true)
                //埋点
                trackExpose(itemList)
            }
        }
    }

    //埋点上报-新手指南全部曝光
    private fun trackExpose(itemList: List<NewBloodEntity>) {
        // Passing the index lets each event carry its position, e.g. the third item is sent with
        // service_order 2.
        itemList.forEachIndexed { index, item ->
            trackExpose(index, item)
        }
    }

    //埋点上报
    private fun trackExpose(index: Int, item: NewBloodEntity) {
        // Every item gets its own event with the same fixed identifiers; only the business info
        // below differs between items.
        val exposeEvent = ExposeEvent(
            "platform",
            "app_home_new",
            "platform_show",
            "platform_show",
            1
        )
        exposeEvent.putBusinessInfo("service_order", index)
        exposeEvent.putBusinessInfo("service_name", item.businessName)
        exposeEvent.putBusinessInfo("third_business_key", item.third_business_key)
        exposeEvent.putBusinessInfo("media", item.media)
        exposeEvent.putBusinessInfo("creativeId", item.creativeId)
        exposeEvent.putBusinessInfo("slotId", item.slotId)
        HiUBT.getInstance().track(exposeEvent)
    }

}
