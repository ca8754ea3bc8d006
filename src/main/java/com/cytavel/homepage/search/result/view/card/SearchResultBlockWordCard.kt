/*
 * Renders the search_result_block_word module as a single row sized to fill the screen.
 * onDataRefresh converts the raw module data into SearchResultBlockWordModel, stores it and calls
 * show. onBindViewHolder then stretches that one row to the screen height, minus the title bar and
 * the spacing.
 */
package com.cytavel.homepage.search.result.view.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.homepage.search.api.model.SearchResultBlockWordModel
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.Module
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.jingyao.freight.R

class SearchResultBlockWordCard : BaseSearchResultCard() {

    override fun getResultType(): String {
        return "search_result_block_word"
    }

    var data: SearchResultBlockWordModel? = null

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return VH(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.homepage_search_result_block_word, parent, false)
        )
    }

    /**
     * Always one row, whatever data holds, including null after a failed conversion.
     */
    override fun getItemCount(): Int {
        return 1
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        holder as VH
        // Fill the screen below the 44dp title bar and the 12dp spacing
        holder.viewContainer?.layoutParams?.let {
            // Example: a 2400px screen at density 3 gives 2400 - 132 - 36 = 2232px.
            it.height = ScreenUtils.getScreenHeight(context) - DeviceUtil.dp2px(context, 44F) -
                DeviceUtil.dp2px(context, 12F)
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        val module = this as Module
        var moduleToJson: SearchResultBlockWordModel? = null
        if (moduleData != null) {
            try {
                // Serializing and parsing back with the module's Gson turns whatever object Lego
                // passes in into the typed model. Any conversion error is printed and leaves data
                // null.
                val json = module.gs.toJson(moduleData)
                moduleToJson = module.gs.fromJson(
                    json,
                    object : TypeToken<SearchResultBlockWordModel>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        data = moduleToJson
        show()
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var viewContainer: ViewGroup? = itemView.findViewById(R.id.viewContainer)
        var tvContext: TextView? = itemView.findViewById(R.id.tvContext)
    }

}
