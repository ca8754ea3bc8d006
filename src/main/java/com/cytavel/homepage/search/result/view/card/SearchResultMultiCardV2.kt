/*
 * Renders a search-results card in which each row is one business module: a header loaded from a
 * style URL, then a vertical list of item views that folds after four items behind a load-more
 * bar. onDataRefresh turns the raw module data into SearchResultMultiBizModel through Gson and
 * passes the tab data to the sticky header. onBindViewHolder builds each row, stores the holder in
 * holderMap and, one second later, records the row's height in map. A scroll listener added in
 * onAttachPage calls onScrolled, which reads the window positions of bound holders to choose the
 * highlighted tab and the tab bar's background. Selecting a tab scrolls back by the summed heights
 * of earlier rows, and popup show and hide actions toggle a mask over every bound row.
 */
package com.cytavel.homepage.search.result.view.card

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.search.api.model.SearchResultMultiBizModel
import com.cytavel.homepage.search.api.model.toMagicBoxData
import com.cytavel.homepage.search.helper.SearchTrackHelper
import com.cytavel.homepage.search.widget.MaskView
import com.cytavel.homepage.search.widget.SearchResultMultiStickyHeader
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The card is its own action-event observer and tab listener, so header popups, tab clicks and
 * rows all share the state held in this one instance.
 */
class SearchResultMultiCardV2 : BaseSearchResultCard(),
    Observer<ActionEvent>,
    TabLayout.OnTabSelectedListener {
    var data: SearchResultMultiBizModel? = null
    var stickyHeader: SearchResultMultiStickyHeader? = null
    /**
     * Window y of the sticky tab bar's bottom edge, set in onAttachPage; onScrolled measures each
     * module's top against it.
     */
    var yPadding = 0

    /**
     * Row position to measured row height, written by remeasureHeight and summed by scrollOffset;
     * rows never bound have no entry.
     */
    var map: HashMap<Int, Int>? = hashMapOf()

    /**
     * A sorted map, so keys iterate in ascending position order; onScrolled relies on this to turn
     * a list index back into a position.
     */
    var holderMap: MutableMap<Int, VH>? = sortedMapOf()

    var list: MutableList<Int> = mutableListOf()
    /**
     * Last position sent to the sticky header, so setScrollPosition runs only on a change; -1
     * means none has been sent yet.
     */
    var currentIndex = -1

    override fun getItemCount() = data?.businessList?.size ?: 0

    override fun getResultType(): String {
        return "search_result_multi"
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.LINEAR)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        setEventObserver(this)
        // The header's callback sends the same hidden action that a touch on a row's mask sends.
        stickyHeader = SearchResultMultiStickyHeader(parent.context, parent, this) {
            sendEvent("ACTION_SHOW_POI_HEADER_POPUP_HIDDEN")
        }
        stickyHeader?.let { setHeader(it) }
        // status bar + title bar + sticky tab bar
        yPadding = ScreenUtils.getStatusBarHeight(context) + DeviceUtil.dp2px(context, 44f) + DeviceUtil.dp2px(context, 48f)
        // The listener is registered only when SDK_INT is above 23, and removal in onDetachPage
        // uses the same check; on older versions onScrolled is never called.
        if (Build.VERSION.SDK_INT > 23) {
            (parent as? LegoRecyclerView)?.addOnScrollListener(scrollListener)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        holder as VH
        // A recycled holder is first removed by identity, so it is stored under its new position
        // only and is not masked or scanned twice under its old key.
        holderMap?.values?.removeAll { it === holder }
        holderMap?.put(position, holder)


        val model = data?.businessList?.get(position)

        // Header loading and its exposure event run in a GlobalScope coroutine, so this method
        // returns before the header is loaded.
        GlobalScope.launch {
            val event = ExposeEvent("platform", "app_search_result", "result_module_subtitle", "result_module_subtitle", 1)
            event.putBusinessInfo("businessCode", model?.businessLine)
            HiUBT.getInstance().track(event)


            val data = model?.header?.toMagicBoxData()
            val style = data?.dataMap

            // traceParam is added only when the style map is Gson's LinkedTreeMap; any other map
            // type is passed on unchanged.
            try {
                (style as? LinkedTreeMap<String, Any?>)?.put("traceParam",
                        mapOf("businessCode" to model?.businessLine)
                )
            }catch (e: Exception) {
                e.printStackTrace()
            }


            holder.magicBoxLayout?.loadWithStyleUrl(data?.dslUrl, style) {
                WebStarter.with(context).setUrl(it).start()
            }

        }


        val items = model?.items
        val itemSize = items?.size ?: 0
        // With more than four items, every item view is added but those from index 4 on start
        // hidden. For example, 6 items leave indices 0 to 3 visible and 4 and 5 hidden behind the
        // load-more bar.
        if (itemSize > 4) {
            // The holder may be recycled, so its old item views are cleared first; otherwise items
            // from the earlier binding would remain.
            holder.linearLayout?.removeAllViews()

            for (i in 0 until itemSize) {
                val item = model?.items?.get(i)

                val magicBoxLayout = MagicBoxLayout(context!!)
                magicBoxLayout.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                // Each item loads in its own coroutine; its exposure event copies businessCode,
                // content_id and content_rank from the item's traceParam map when present.
                GlobalScope.launch {
                    val data = item?.toMagicBoxData()
                    magicBoxLayout.loadWithStyleUrl(data?.dslUrl, data?.dataMap) {
                        WebStarter.with(context).setUrl(it).start()
                    }
                    try {
                        val event = ExposeEvent("platform", "app_search_result", "result_module", "result_module", 1)
                        (data?.dataMap?.get("traceParam") as? LinkedTreeMap<String, Any?>)?.let {
                            event.putBusinessInfo("businessCode", it["businessCode"]?.toString())
                            event.putBusinessInfo("content_id", it["content_id"]?.toString())
                            event.putBusinessInfo("content_rank", it["content_rank"]?.toString())
                        }
                        HiUBT.getInstance().track(event)
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                if (i >= 4) {
                    magicBoxLayout.hide()
                }else {
                    magicBoxLayout.show()
                }
                holder.linearLayout?.addView(magicBoxLayout)
            }

            // These lines put back the folded text and arrow captured in VH, undoing any expanded
            // state left from an earlier binding.
            holder.vgLoadMore?.show()
            holder.tvLoadMore?.text = holder.defaultLoadMoreText
            holder.imgArrow?.rotation = holder.defaultArrowRotation
            // The first tap shows every child, sets the bottom title, turns the arrow to 270 and
            // measures the taller row again. It then replaces its own listener, so a second tap
            // opens the header's jumpUrl instead.
            holder.vgLoadMore?.setOnClickListener {

                SearchTrackHelper.clickResultModuleMore(model?.businessCode)

                val childCount = holder.linearLayout?.childCount ?: 0
                if (childCount > 0) {
                    // This loop variable hides the bind position only inside the loop;
                    // remeasureHeight below gets the outer position.
                    for (position in 0 until childCount) {
                        holder.linearLayout?.getChildAt(position)?.show()
                    }
                }

                remeasureHeight(holder.itemView, position)
                holder.tvLoadMore?.text = model?.bottomTitle
                holder.imgArrow?.rotation = 270f
                holder.vgLoadMore?.visibility = View.VISIBLE

                SearchTrackHelper.exposeResultModuleDetails(model?.businessCode)
                holder.vgLoadMore?.setOnClickListener {
                    SearchTrackHelper.clickResultModuleDetails(model?.businessCode)
                    (model?.header?.toMagicBoxData()?.dataMap?.get("jumpUrl") as? String)?.let {
                        WebStarter.with(context).setUrl(it).start()
                    }
                }
            }
        } else {
            // With four items or fewer, every item view is shown and the load-more bar is hidden.
            holder.linearLayout?.removeAllViews()

            for (i in 0 until itemSize) {
                val item = model?.items?.get(i)

                val magicBoxLayout = MagicBoxLayout(context!!)
                magicBoxLayout.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                GlobalScope.launch {
                    val data = item?.toMagicBoxData()
                    magicBoxLayout.loadWithStyleUrl(data?.dslUrl, data?.dataMap) {
                        WebStarter.with(context).setUrl(it).start()
                    }
                    try {
                        val event = ExposeEvent("platform", "app_search_result", "result_module", "result_module", 1)
                        (data?.dataMap?.get("traceParam") as? LinkedTreeMap<String, Any?>)?.let {
                            event.putBusinessInfo("businessCode", it["businessCode"]?.toString())
                            event.putBusinessInfo("content_id", it["content_id"]?.toString())
                            event.putBusinessInfo("content_rank", it["content_rank"]?.toString())
                        }
                        HiUBT.getInstance().track(event)
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                magicBoxLayout.show()
                holder.linearLayout?.addView(magicBoxLayout)
            }

            holder.vgLoadMore?.hide()
        }


        remeasureHeight(holder.itemView, position)
    }

    /**
     * measuredHeight is read 1000 ms after the call, giving the asynchronous loads time to lay
     * out, and it overwrites any earlier height for the position. scrollOffset sees the new height
     * only after the delay has passed.
     */
    private fun remeasureHeight(itemView: View, position: Int) {
        itemView.postDelayed({
            val measuredHeight = itemView.measuredHeight
            map?.put(position, measuredHeight)
        }, 1000L)
    }

    /**
     * Popup show and hide reach every holder in holderMap. Every event, including a null one
     * (treated as an empty action), is then passed on to the sticky header.
     */
    override fun onChanged(actionEvent: ActionEvent?) {

        when(actionEvent?.action ?: "") {
            "ACTION_SHOW_POI_HEADER_POPUP_SHOW" -> {
                holderMap?.forEach { holder ->
                    holder.value.viewMask?.show()
                }
            }

            "ACTION_SHOW_POI_HEADER_POPUP_HIDDEN" -> {
                holderMap?.forEach { holder ->
                    holder.value.viewMask?.hide()
                }
            }
        }


        stickyHeader?.onChanged(actionEvent)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return VH(LayoutInflater.from(parent?.context).inflate(R.layout.homepage_search_result_multi_item_v2, parent, false))
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // The Gson round trip turns whatever untyped object arrives into the typed model. A
        // failure leaves data null, which makes getItemCount return 0.
        data = if (moduleData != null) {
            try {
                val json = gs.toJson(moduleData)
                gs.fromJson<SearchResultMultiBizModel>(json, object : TypeToken<SearchResultMultiBizModel>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }

        stickyHeader?.data = data?.getStickyHeaderData()
        show()
    }

    override fun onDetachPage() {
        super.onDetachPage()
        if (Build.VERSION.SDK_INT > 23) {
            (parent as? LegoRecyclerView)?.removeOnScrollListener(scrollListener)
        }
    }

    var scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            this@SearchResultMultiCardV2.onScrolled()

        }
    }

    // Finds the last module that has scrolled under the sticky header and syncs the tab and its background
    fun onScrolled() {
        list.clear()
        holderMap?.forEach {
            val location = intArrayOf(0, 0)
            it.value.magicBoxLayout?.getLocationInWindow(location)
            list.add(location[1])
        }

        val result = IntArray(list.size)
        var lastIndex = -1
        for (index in list.indices) {
            // A zero y is skipped, which covers a holder without magicBoxLayout whose location
            // stays at 0; its result entry also stays 0.
            if (list[index] == 0) {
                continue
            }
            // A negative result means the module's top has scrolled above the sticky tab bar's
            // bottom edge. Entries follow holderMap's position order, so lastIndex is the position
            // of the last such module.
            result[index] = list[index] - yPadding
            if (result[index] < 0) {
                // Example: holders at positions 2, 3 and 4 with tops at -50, 150 and 600 and
                // yPadding 200 give results -250, -50 and 400, so lastIndex ends as 3.
                lastIndex = holderMap?.keys?.elementAt(index) ?: index
            }
        }

        if (lastIndex != -1 && currentIndex != lastIndex) {
            stickyHeader?.setScrollPosition(lastIndex)
            currentIndex = lastIndex
        }

        if (result.isEmpty()) {
            return
        }

        // offset comes from the lowest bound position. If no module has passed the bar, a gap over
        // 16 gives white, and a gap from 0 to 16 keeps grey with alpha 1 - offset / 16; a gap of 8
        // gives 0.5. Otherwise the bar is grey at full alpha.
        val offset = result[0]
        var newColor = "#f2f5f7"
        var alpha = 1f
        if (lastIndex < 0) {
            if (offset > 16) {
                newColor = "#ffffff"
            } else if (offset in 0..16) {
                alpha = 1 - offset / 16f
            } else {
                newColor = "#f2f5f7"
            }
        }else {
            newColor = "#f2f5f7"
        }

        stickyHeader?.setTabLayoutBackgroundColor(newColor, alpha)
    }

    /**
     * Sums the stored heights of rows 0 to position - 1, counting missing rows as 0. Heights {0:
     * 300, 1: 500} with position 2 give 800, and position 0 or less gives 0.
     */
    private fun scrollOffset(map: Map<Int, Int>?, position: Int = 0): Int {
        if (position <= 0) {
            return 0
        }

        var offset = 0
        var index = position - 1
        while (index >= 0) {
            val value = map?.get(index--) ?: 0
            offset += value
        }

        return offset
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tabSelected(tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        tabSelected(tab)
    }

    private fun tabSelected(tab: TabLayout.Tab?) {
        SearchTrackHelper.clickResultBusinessType(tab?.position ?: 0)
        // Passes position 0 and the negated distance to the selected row, less the 48 dp tab bar.
        // With 800 px of earlier rows and 48 dp at 144 px, the offset is -656.
        smoothScrollToPosition(0, -(scrollOffset(map, tab?.position ?: 0) - DeviceUtil.dp2px(context, 48f)))
    }

    /**
     * VH caches the row's views and records the layout's own load-more text and arrow rotation at
     * inflation, so a bind can return a reused row to its folded look.
     */
    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var magicBoxLayout: MagicBoxLayout? = null
        var linearLayout: LinearLayout? = null
        var vgLoadMore: ViewGroup? = null
        var tvLoadMore: TextView? = null
        var imgArrow: ImageView? = null
        var viewMask: MaskView? = null
        var defaultLoadMoreText: CharSequence? = null
        var defaultArrowRotation = 0f
        init {
            magicBoxLayout = itemView.findViewById(R.id.magicBoxLayout)
            linearLayout = itemView.findViewById(R.id.linearLayout)
            vgLoadMore = itemView.findViewById(R.id.vgLoadMore)
            tvLoadMore = itemView.findViewById(R.id.tvLoadMore)
            imgArrow = itemView.findViewById(R.id.imgArrow)
            viewMask = itemView.findViewById(R.id.viewMask)
            defaultLoadMoreText = tvLoadMore?.text
            defaultArrowRotation = imgArrow?.rotation ?: 0f
            viewMask?.onTouchDownCallback = object : MaskView.OnTouchDownCallback {
                override fun onTouchDown() {
                    sendEvent("ACTION_SHOW_POI_HEADER_POPUP_HIDDEN")
                }
            }
        }
    }
}
