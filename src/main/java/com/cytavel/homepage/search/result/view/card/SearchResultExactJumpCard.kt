/*
 * Handles the search_result_exact_jump module by navigating instead of rendering anything. It
 * contributes no rows. Each onDataRefresh parses the module data into SearchResultExactJumpModel,
 * opens its skipUrl through WebStarter and posts a finish action on EventBus.
 */
package com.cytavel.homepage.search.result.view.card

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.search.api.model.SearchResultExactJumpModel
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.Module
import com.cytavel.library.lego.protocol.LegoDataSource
import org.greenrobot.eventbus.EventBus

class SearchResultExactJumpCard : BaseSearchResultCard() {

    override fun getResultType(): String {
        return "search_result_exact_jump"
    }

    var data: SearchResultExactJumpModel? = null

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // A bare LinearLayout is enough because getItemCount returns 0, so no row of this card is
        // bound.
        return VH(
            LinearLayout(
                parent?.context
            )
        )
    }

    override fun getItemCount(): Int {
        return 0
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        val module = this as Module
        var moduleToJson: SearchResultExactJumpModel? = null
        if (moduleData != null) {
            try {
                // This is the same Gson round trip as in the block-word card: the raw data becomes
                // the typed model, and a conversion failure leaves data null.
                val json = module.gs.toJson(moduleData)
                moduleToJson = module.gs.fromJson(
                    json,
                    object : TypeToken<SearchResultExactJumpModel>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        data = moduleToJson
        // Open the target page directly and ask the search result page to close
        WebStarter.with(context).setUrl(data?.skipUrl).start()
        // The event is a plain Intent that carries only the action string, with no extras.
        // Subscribers must match on ACTION_SEARCH_RESULT_FINISH.
        EventBus.getDefault().post(
            Intent().apply {
                action = "ACTION_SEARCH_RESULT_FINISH"
            }
        )
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView)
}
