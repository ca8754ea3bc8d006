/*
 * Binds a search-result card whose layout comes from a DSL and is drawn by MagicBoxLayout. On bind
 * it launches work in the supplied coroutine scope. That work converts data into a DSL URL plus a
 * data map, adds tracing info carrying businessLine to the map, loads the layout and reports an
 * exposure event. Links inside the card open through WebStarter, and with no coroutine support the
 * bind does nothing.
 */
package com.cytavel.homepage.search.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.internal.LinkedTreeMap
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.search.api.model.toMagicBoxData
import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.CoroutineSupport
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/*
    搜索结果的单卡片头部，由魔方布局渲染
 */
class SearchResultSingleCardHeader(
    var context: Context?,
    var parent: ViewGroup?,
    var coroutine: CoroutineSupport?
) : AbstractLayoutBinder() {

    var data: Any? = null
    /**
     * Sent as businessCode in both the trace map and the exposure event; defaults to hotel.
     */
    var businessLine: String? = "hotel"

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        var magicBoxLayout:MagicBoxLayout? = null
        init {
            magicBoxLayout = v.findViewById(R.id.magicBoxLayout)
        }
    }

    override fun getAdapterLayoutType(): LayoutType {
        return LayoutType.SIMPLE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        val vh = holder as VH
        coroutine?.launch {
            val dataInLocal = data?.toMagicBoxData()
            val dataMap = dataInLocal?.dataMap
            try{
                // Only a Gson LinkedTreeMap gets the traceParam key. A null map makes the cast
                // yield null, so put is skipped, and other map types are left as they are. For
                // example, businessLine "hotel" adds traceParam = {businessCode: hotel}.
                if (dataMap == null || dataMap is LinkedTreeMap<*,*>) {
                    //放入埋点参数，但是要考虑业务方是否传递了map
                    val traceParam = mapOf("businessCode" to businessLine)
                    (dataMap as LinkedTreeMap<String,Any>?)?.put("traceParam", traceParam)
                }
            }catch (e:Exception){
                // A failed insert is only printed, so the card still loads, just without trace
                // data.
                e.printStackTrace()
            }

            vh.magicBoxLayout?.loadWithStyleUrl(
                dataInLocal?.dslUrl, dataMap
            ) { urlInDsl ->
                WebStarter.with(context)
                    .setUrl(urlInDsl)
                    .start()
            }

            HiUBT.getInstance().track(
                ExposeEvent(
                    "platform",
                    "app_search_result",
                    "result__module_accurate",
                    "result__module_accurate",
                    1
                ).apply {
                    // With a null businessLine the event is sent without businessCode.
                    businessLine?.let {
                        putBusinessInfo("businessCode", it)
                    }
                }
            )
        }

    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return VH(
            LayoutInflater.from(context)
                .inflate(R.layout.homepage_search_single_magiclayout, parent, false)
        )
    }
}
