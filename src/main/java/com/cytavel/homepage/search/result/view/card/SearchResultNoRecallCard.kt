/*
 * Renders a single-item card for a search that recalled no results, choosing between a MagicBox
 * view and a static container. onDataRefresh stores the raw module data and shows the card.
 * Binding then round-trips that data through gs into a SearchResultNoRecallModel to check for hot
 * words. When hot words exist, it reports them for exposure tracking and loads the MagicBox on the
 * main thread; its callback posts a refresh intent over EventBus. The holder keeps the load Job so
 * each rebind can cancel a pending load.
 */
package com.cytavel.homepage.search.result.view.card

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.homepage.search.api.model.SearchResultNoRecallModel
import com.cytavel.homepage.search.api.model.toMagicBoxData
import com.cytavel.homepage.search.helper.SearchTrackHelper
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class SearchResultNoRecallCard : BaseSearchResultCard() {
    private var data: Any? = null
    override fun getItemCount(): Int {
        return 1
    }

    override fun getResultType(): String {
        return "search_result_no_recall"
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        holder as SearchResultNoRecallViewHolder
        //显示推荐词列表的时候，才展示magicbox
        val searchResultNoRecallModel = (data?.let { try {
                val json = gs.toJson(it)
                gs.fromJson<SearchResultNoRecallModel?>(json, object : TypeToken<SearchResultNoRecallModel>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        })
        // True only when the model exists and hotWordList has at least one entry; a null or empty
        // list counts as no data.
        val hasData = !(searchResultNoRecallModel == null || searchResultNoRecallModel.hotWordList == null || searchResultNoRecallModel.hotWordList.isNullOrEmpty())
        if(hasData) {
            // Builds a comma-terminated string, e.g. words "a" and "b" give "a,b,".
            var exposeWord = ""
            searchResultNoRecallModel?.hotWordList?.forEach {
                exposeWord = "$exposeWord${it.hotWord},"
            }
            SearchTrackHelper.exposeSearchRecommended(exposeWord)
            holder.magicBoxLayout?.show()
            holder.viewContainer?.hide()
            // Holders are recycled, so an earlier load is cancelled before a new one is started
            // for this bind.
            holder.loadJob?.cancel()
            holder.loadJob = GlobalScope.launch(Dispatchers.Main) {
                val magicBoxData = data?.toMagicBoxData()
                holder.magicBoxLayout?.loadWithStyleUrl(
                    magicBoxData?.dslUrl,
                    magicBoxData?.dataMap,
                    {
                        // The callback's argument is sent as the keyword extra and is also used to
                        // build the searchId.
                        EventBus.getDefault().post(Intent().apply {
                            action = "ACTION_SEARCH_RESULT_REFRESH"
                            putExtra("keyword", it)
                            putExtra("searchId", SearchTrackHelper.buildSearchId(it))
                        })
                    }
                )
            }
        } else {
            // Cancelling here stops a load from an earlier bind from finishing into the now hidden
            // MagicBox.
            holder.loadJob?.cancel()
            holder.magicBoxLayout?.hide()
            holder.viewContainer?.show()
        }
        val params : ViewGroup.LayoutParams? = holder.rootView?.layoutParams
        params?.apply {
            // The params object is changed in place; e.g. on a 2000px screen where the two
            // conversions give 132 and 36, the height becomes 1832.
            height = ScreenUtils.getScreenHeight(context) - DeviceUtil.dp2px(context, 44f) - DeviceUtil.dp2px(context, 12f)
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.homepage_search_result_no_recall, parent, false)
        return SearchResultNoRecallViewHolder(view)
    }

    class SearchResultNoRecallViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var rootView: ViewGroup? = v.findViewById(R.id.rootView)
        var magicBoxLayout: MagicBoxLayout? = v.findViewById(R.id.magicBoxLayout)
        var viewContainer: ViewGroup? = v.findViewById(R.id.viewContainer)
        /**
         * Set only by onBindViewHolder, which also cancels it.
         */
        var loadJob: Job? = null
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // The data is stored before show() so the next bind reads the new module data.
        data = moduleData
        show()
    }
}
