/*
 * Binds a sticky list header that shows one tab per search business line and lets the host recolor
 * it and toggle a touch mask. onBindViewHolder caches the bound holder, rebuilds the tabs from
 * data and reports an exposure event for each entry. setScrollPosition,
 * setTabLayoutBackgroundColor and onChanged all act through that cached holder, so they only reach
 * the view after a bind. Tab selection goes to the supplied callback, and a touch-down on the mask
 * goes to onTouchDownCallback.
 */
package com.cytavel.homepage.search.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.publicbundle.logger.Logger
import com.jingyao.freight.R

/*
    搜索的一级页面多服务使用
    支持吸顶、透明度渐变
 */
class SearchResultMultiStickyHeader(
    var context: Context?,
    var parent: ViewGroup?,
    var callback: TabLayout.OnTabSelectedListener?,
    var onTouchDownCallback: () -> Unit
) : AbstractLayoutBinder() {

    /**
     * Entries in tab order: tabs are added in the same order as this list, so a tab's index
     * matches its entry's index.
     */
    var data: List<StickyHeaderData>? = null
    var holder: RecyclerView.ViewHolder? = null
    /**
     * Last color and alpha applied to the background, kept so that repeated calls with the same
     * values skip both the view update and the log.
     */
    var currentColor: String? = null
    var currentAlpha: Float? = null

    data class StickyHeaderData(
        var title: String? = null,
        var businessLine: String? = null
    )

    /**
     * Each holder wires its mask's touch-down to the binder's lambda once, when the holder is
     * created.
     */
    class VH(v: View, onTouchDownCallback: () -> Unit) : RecyclerView.ViewHolder(v) {
        var tabLayout: TabLayout? = v.findViewById(R.id.tabLayout)
        var viewBackground: View? = v.findViewById(R.id.viewBackground)
        var viewMask: MaskView? = v.findViewById(R.id.viewMask)

        init {
            viewMask?.let {
                it.onTouchDownCallback = object : MaskView.OnTouchDownCallback {
                    override fun onTouchDown() {
                        onTouchDownCallback.invoke()
                    }
                }
            }
        }
    }

    override fun getAdapterLayoutType(): LayoutType {
        return LayoutType.STICKY
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        this.holder = holder
        val vh = holder as VH

        // Fewer than two entries, including null data, hides the tabs entirely; for example, a
        // search that yields a single business line shows no tab at all.
        if ((data?.size ?: 0) >= 2) {
            vh.tabLayout?.visibility = View.VISIBLE
            // Clearing first keeps a rebind from appending a second set of tabs after the first.
            vh.tabLayout?.removeAllTabs()
            data?.forEach {
                HiUBT.getInstance().track(
                    ExposeEvent(
                        "platform",
                        "app_search_result",
                        "business_type",
                        "business_type",
                        1
                    ).apply {
                        putBusinessInfo("type", it.businessLine)
                    }
                )
                vh.tabLayout?.newTab()?.setText(it.title)?.let { tab ->
                    vh.tabLayout?.addTab(tab)
                }
            }
            callback?.apply {
                vh.tabLayout?.addOnTabSelectedListener(this)
            }
        } else {
            vh.tabLayout?.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val onTouchDownCallback = onTouchDownCallback
        return VH(
            LayoutInflater.from(context)
                .inflate(R.layout.homepage_search_result_multi_header, parent, false),
            onTouchDownCallback
        )
    }

    /**
     * Moves the indicator and tab highlight to position without selecting the tab, so the selected
     * listener is not fired; before the first bind there is no holder and nothing happens.
     */
    fun setScrollPosition(position: Int) {
        (holder as? VH)?.tabLayout?.setScrollPosition(position, 0f, true)
    }

    fun setTabLayoutBackgroundColor(color: String?, alpha: Float?) {
        (holder as? VH)?.let {
            if (currentColor != color) {
                currentColor = color
                it.viewBackground?.setBackgroundColor(
                    Color.parseColor(color)
                )
                Logger.log("HomeSearch", "setBackgroundColor Change: $currentColor")
            }

            if (currentAlpha != alpha) {
                currentAlpha = alpha
                // A null alpha means fully opaque.
                it.viewBackground?.alpha =alpha ?: 1f

                Logger.log("HomeSearch", "alpha Change: $currentAlpha")
            }
        }

    }

    fun onChanged(actionEvent: ActionEvent?) {
        // A null event maps to an empty action, which matches neither case and leaves the mask
        // unchanged.
        when (actionEvent?.action ?: "") {
            "ACTION_SHOW_POI_HEADER_POPUP_SHOW" -> {
                (holder as VH).viewMask?.visibility = View.VISIBLE
            }
            "ACTION_SHOW_POI_HEADER_POPUP_HIDDEN" -> {
                (holder as VH).viewMask?.visibility = View.GONE
            }
        }
    }
}
