/*
 * Renders a POI search-result card: a title, a header block loaded from a style URL, an optional
 * drop-down list of other POIs, and a list of item blocks. onDataRefresh turns the raw module data
 * into a SearchResultPOIModel and stores it in data, and onBindViewHolder builds the views from
 * that field. The drop-down toggle, the list entries and the mask do not change views directly;
 * they call sendEvent, and the action returns through onChanged, which this card registers in
 * onAttachPage. onChanged acts on the holder saved by the last bind, so a bind must come before
 * any drop-down action. Choosing another POI posts a refresh Intent on EventBus that carries that
 * POI's name as the new keyword.
 */
package com.cytavel.homepage.search.result.view.card

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.search.api.model.SearchResultPOIModel
import com.cytavel.homepage.search.api.model.toMagicBoxData
import com.cytavel.homepage.search.helper.SearchTrackHelper
import com.cytavel.homepage.search.widget.MaskView
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The card is also an Observer of ActionEvent, so the show and hide actions sent by its own views
 * come back to it in onChanged.
 */
class SearchResultPOICardV2 : BaseSearchResultCard(), Observer<ActionEvent> {
    /**
     * Set only by onDataRefresh; it is null when conversion fails, and then bind shows no title,
     * no drop-down and no items.
     */
    var data: SearchResultPOIModel? = null
    /**
     * The last bound holder, kept so that onChanged can reach the views; onChanged casts it to VH
     * with no null check.
     */
    var holder: RecyclerView.ViewHolder? = null
    override fun getResultType(): String = "search_result_poi"
    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)
    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // Registers this card as the receiver of its own sendEvent actions, so the drop-down only
        // reacts after the card is attached.
        setEventObserver(this)
    }

    /**
     * The whole card is a single row.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        this.holder = holder
        val viewHolder = holder as VH

        HiUBT.getInstance().track(
            ExposeEvent("platform", "app_search_result", "POI_result_toggle", "POI_result_toggle", 1)
        )
        // The toggle chooses from the drop-down list's current visibility: if the list is visible
        // it sends the hide action, otherwise the show action. It calls smoothScrollToPosition(0,
        // 0) before sending either one.
        viewHolder.vgMore?.setOnClickListener {
            HiUBT.getInstance().track(
                ClickButtonEvent("platform", "app_search_result", "POI_result_toggle")
            )
            smoothScrollToPosition(0, 0)
            if (viewHolder.recyclerViewMorePoi?.visibility == View.VISIBLE) {
                sendEvent("ACTION_SHOW_POI_HEADER_POPUP_HIDDEN")
            } else {
                sendEvent("ACTION_SHOW_POI_HEADER_POPUP_SHOW")
            }
        }
        viewHolder.tvTitle?.text = data?.title

        val moreData = data?.header?.morePOIList
        // Both a null list and an empty list give false here, since null == true is false.
        val isShowMore = moreData?.isNotEmpty() == true
        if (isShowMore) {
            viewHolder.vgMore?.visibility = View.VISIBLE
            viewHolder.tvMore?.text = data?.header?.moreText
            val adapter = viewHolder.adapterMorePoi
            // The adapter is refilled on every bind, so it always shows the current header's list.
            adapter?.setDataAndNotify(data?.header?.morePOIList)
        } else {
            viewHolder.vgMore?.visibility = View.GONE
        }

        // The header block loads inside a coroutine, and links tapped in it open through
        // WebStarter with the item view's context. The POI_name exposure is sent in the same
        // coroutine after loadWithStyleUrl returns.
        GlobalScope.launch {
            viewHolder.viewHeader?.loadWithStyleUrl(data?.header?.dslUrl, data?.header?.mapData) {
                WebStarter.with(holder.itemView.context).setUrl(it).start()
            }
            HiUBT.getInstance().track(
                ExposeEvent("platform", "app_search_result", "POI_name", "POI_name", 1).apply {
                    putBusinessInfo("POI_name", data?.header?.poiName)
                }
            )
        }
        // Counts as 0 when data or items is null; that case falls to the else branch, which clears
        // the list and hides load more.
        var itemSize = data?.items?.size ?: 0
        // More than four items: only the first four are shown until "load more" is tapped
        if (itemSize > 4) {
            // Removes the blocks from an earlier bind, so a recycled holder does not pile up
            // views.
            viewHolder.linearLayout?.removeAllViews()
            if (itemSize > 0) {
                for (i in 0 until itemSize) {
                    val poiItem = data?.items?.get(i)
                    // Each item gets a new full-width block, and context!! throws if the card has
                    // no context at this point.
                    val magicBoxLayout = MagicBoxLayout(context!!).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                    // The block is added to the list straight away and fills in once its coroutine
                    // finishes. The local data here hides the card's field and holds the item's
                    // converted data.
                    GlobalScope.launch {
                        val data = poiItem?.toMagicBoxData()
                        magicBoxLayout.loadWithStyleUrl(data?.dslUrl, data?.dataMap) {
                            WebStarter.with(context).setUrl(it).start()
                        }
                        HiUBT.getInstance().track(ExposeEvent(
                            "platform",
                            "app_search_result",
                            "POI_type",
                            "POI_type",
                            1).apply {
                            putBusinessInfo("POI_type",data?.dataMap?.get("businessLine")?.toString())
                        })
                    }
                    // For example, with 6 items, indexes 0 to 3 are shown and 4 and 5 are gone.
                    // The poi_mode_more exposure is sent once for each shown block, so 4 times
                    // here.
                    if (i >= 4) {
                        magicBoxLayout.gone()
                    } else {
                        HiUBT.getInstance().track(
                            ExposeEvent("platform", "app_search_result", "poi_mode_more", "poi_mode_more", 1)
                        )
                        magicBoxLayout.visible()
                    }
                    viewHolder.linearLayout?.addView(magicBoxLayout)
                }
            }
            viewHolder.vgLoadMore?.visibility = View.VISIBLE
            // A new listener is set on each bind, so it always reveals the current list's blocks.
            viewHolder.vgLoadMore?.setOnClickListener {
                HiUBT.getInstance().track(
                    ClickButtonEvent("platform", "app_search_result", "poi_mode_more")
                )
                // Tapping load more makes every child visible and sets the list's bottom margin
                // from `DeviceUtil.dp2px(context, 8f)`. It then hides itself, so the reveal happens
                // once per bind.
                val childCount = viewHolder.linearLayout?.childCount ?: 0
                if (childCount > 0) {
                    for (i in 0 until childCount) {
                        viewHolder.linearLayout?.getChildAt(i)?.visible()
                    }
                }
                (viewHolder.linearLayout?.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                    DeviceUtil.dp2px(context, 8f)
                viewHolder.vgLoadMore?.visibility = View.GONE
            }
        } else {
            // With four or fewer items, every block is shown, and each one is loaded and tracked
            // the same way.
            viewHolder.linearLayout?.removeAllViews()
            if (itemSize > 0) {
                for (i in 0 until itemSize) {
                    val poiItem = data?.items?.get(i)
                    val magicBoxLayout = MagicBoxLayout(context!!).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                    GlobalScope.launch {
                        val data = poiItem?.toMagicBoxData()
                        magicBoxLayout.loadWithStyleUrl(data?.dslUrl, data?.dataMap) {
                            WebStarter.with(context).setUrl(it).start()
                        }
                        HiUBT.getInstance().track(ExposeEvent(
                            "platform",
                            "app_search_result",
                            "POI_type",
                            "POI_type",
                            1).apply {
                            putBusinessInfo("POI_type",data?.dataMap?.get("businessLine")?.toString())
                        })
                    }
                    HiUBT.getInstance().track(
                        ExposeEvent("platform", "app_search_result", "poi_mode_more", "poi_mode_more", 1)
                    )
                    magicBoxLayout.visible()
                    viewHolder.linearLayout?.addView(magicBoxLayout)
                }
            }
            // Hides a load-more control that may still be visible from an earlier bind that had
            // more than four items.
            viewHolder.vgLoadMore?.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The view is inflated against the card's parent but not attached to it; RecyclerView
        // attaches it.
        return VH(LayoutInflater.from(parent?.context).inflate(R.layout.homepage_search_result_poi_v2, parent, false))
    }

    /**
     * Each view is looked up once per holder, and any of them is null if the layout lacks its id,
     * which is why every use is a safe call.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        var vgPoiHeader: ViewGroup? = view.findViewById(R.id.vgPoiHeader)
        var tvTitle: TextView? = view.findViewById(R.id.tvTitle)
        var vgMore: ViewGroup? = view.findViewById(R.id.vgMore)
        var tvMore: TextView? = view.findViewById(R.id.tvMore)
        var imgArrow: ImageView? = view.findViewById(R.id.imgArrow)
        var viewHeader: MagicBoxLayout? = view.findViewById(R.id.magicBoxLayout)
        var tvLoadMore: TextView? = view.findViewById(R.id.tvLoadMore)
        var vgLoadMore: ViewGroup? = view.findViewById(R.id.vgLoadMore)
        var linearLayout: LinearLayout? = view.findViewById(R.id.linearLayout)
        var recyclerViewMorePoi: RecyclerView? = view.findViewById(R.id.recyclerViewMorePoi)
        var adapterMorePoi: MorePoiAdapter? = null
        var viewMask: MaskView? = null

        /**
         * Choosing a list entry and touching down on the mask both send the hide action, so either
         * one closes the drop-down through onChanged.
         */
        init {
            recyclerViewMorePoi?.layoutManager = LinearLayoutManager(view.context)
            adapterMorePoi = MorePoiAdapter(view.context) {
                sendEvent("ACTION_SHOW_POI_HEADER_POPUP_HIDDEN")
            }
            recyclerViewMorePoi?.adapter = adapterMorePoi
            viewMask = view.findViewById(R.id.viewMask)
            viewMask?.onTouchDownCallback = object : MaskView.OnTouchDownCallback {
                override fun onTouchDown() {
                    sendEvent("ACTION_SHOW_POI_HEADER_POPUP_HIDDEN")
                }
            }
        }
    }

    override fun onChanged(actionEvent: ActionEvent?) {
        // A null event or action becomes an empty string, which matches neither branch and does
        // nothing.
        when (actionEvent?.action ?: "") {
            "ACTION_SHOW_POI_HEADER_POPUP_SHOW" -> {
                // Showing makes the list and the mask visible, swaps the toggle text for a fixed
                // label, and turns the arrow 180 degrees.
                val vh = holder as SearchResultPOICardV2.VH
                vh.recyclerViewMorePoi?.visibility = View.VISIBLE
                vh.viewMask?.visibility = View.VISIBLE
                vh.tvMore?.text = "收起"
                vh.imgArrow
                    ?.rotation = 180F
            }
            "ACTION_SHOW_POI_HEADER_POPUP_HIDDEN" -> {
                val vh = holder as SearchResultPOICardV2.VH
                vh.recyclerViewMorePoi?.visibility = View.GONE
                vh.viewMask?.visibility = View.GONE
                // Hiding puts back the text from the current model's moreText and resets the
                // arrow.
                vh.tvMore?.text = data?.header?.moreText
                vh.imgArrow
                    ?.rotation = 0F
            }
        }
    }

    /**
     * The adapter only gets its list through setDataAndNotify; onClickCallback runs after each
     * entry's refresh post.
     */
    class MorePoiAdapter(var context: Context, var onClickCallback: () -> Unit) : RecyclerView.Adapter<MorePoiAdapter.VH>() {
        private var data: List<SearchResultPOIModel.POIHeaderMoreItem>? = null
        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = data?.get(position)
            holder.tvTitle?.text = item?.poiName
            holder.tvSubTitle?.text = item?.formatAddress
            holder.tvDistance?.text = item?.distanceLabel
            // This exposure runs on every row bind, so it is sent again when a row is rebound.
            SearchTrackHelper.exposePoiResultOther(item?.poiName)
            holder.rootView?.setOnClickListener {
                SearchTrackHelper.clickPoiResultOther(item?.poiName)
                // The Intent serves only as a message on the default EventBus: its action names a
                // refresh, and originalKeyword holds the chosen POI's name.
                EventBus.getDefault().post(Intent().apply {
                    action = "ACTION_SEARCH_RESULT_REFRESH"
                    putExtra("originalKeyword", item?.poiName)
                })
                // Runs after the post; the card passes a callback that closes the drop-down.
                onClickCallback.invoke()
            }
        }

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var rootView: ViewGroup? = itemView.findViewById(R.id.rootView)
            var tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
            var tvSubTitle: TextView? = itemView.findViewById(R.id.tvSubTitle)
            var tvDistance: TextView? = itemView.findViewById(R.id.tvDistance)
        }

        override fun getItemCount(): Int {
            // Zero rows until data is set, and zero again after a null list.
            return data?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(LayoutInflater.from(context).inflate(R.layout.homepage_search_result_poi_more_poi, parent, false))
        }

        fun setDataAndNotify(data: List<SearchResultPOIModel.POIHeaderMoreItem>?) {
            this.data = data
            // Rebinds every row, which also sends the exposure again for each visible entry.
            notifyDataSetChanged()
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Convert the raw module data into the model via a JSON round trip
        var result: Any? = null
        if (moduleData != null) {
            try {
                // The module data of unknown shape is written to JSON with gs, then read back as
                // SearchResultPOIModel. Any exception is printed and leaves result null.
                val json = gs.toJson(moduleData)
                result = gs.fromJson(json, object : TypeToken<SearchResultPOIModel>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // On a failed conversion data becomes null, and show() is still called, so the card binds
        // with no data.
        data = result as SearchResultPOIModel?
        show()
    }
}
