/*
 * Chooses which spotlight popup to show from raw incoming data and records it as shown once
 * displayed. intercept turns the data into a list of PopupWindowData, keeps one eligible entry in
 * the inherited popupWindowData and hands it to the container. afterShow then stores the entry's
 * guid, and the config-shown flag for config entries, so later intercept calls skip it. The click
 * callbacks log a click event before the base behaviour runs.
 */
package com.cytavel.homepage.compose.presenter.spotlight

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.homepage.model.PopupWindowData
import com.cytavel.homepage.model.PopupWindowShowData
import com.cytavel.homepage.utils.isPopFromConfigShown
import com.cytavel.homepage.utils.isSpotLightShown
import com.cytavel.homepage.utils.setPopFromConfigShown
import com.cytavel.homepage.utils.setSpotLight
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback

class NormalSpotLight(context: Context?, container: ISpotLightContainer) :
    SpotLightHandler(context, container) {

    /**
     * Picks the first non-null entry whose guid has not been shown. Config-sourced entries are
     * also skipped while isPopFromConfigShown holds. Returns null when nothing qualifies.
     */
    private fun prepareData(list: List<PopupWindowData>?) = list?.firstOrNull {
        it != null && !context.isSpotLightShown(
            it.guid
        ) && !(it.fromConfig() && context.isPopFromConfigShown())
    }

    /**
     * Serialising the data to JSON and parsing it back turns whatever list shape arrives into
     * PopupWindowData objects; if either step throws, res stays null and popupWindowData becomes
     * null.
     */
    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        popupWindowData = data?.let {
            var res: List<PopupWindowData>? = null
            val gson = Gson()
            try {
                val json = gson.toJson(it)
                val type = object : TypeToken<List<PopupWindowData?>?>() {}.type
                res = gson.fromJson(json, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            res?.let { d ->
                prepareData(d)
            }
        }
        // onDataReady runs in every case, even with null, so the container always hears back from
        // this handler.
        container.onDataReady(this, popupWindowData, callback)
    }

    /**
     * Storing the guid here is what makes prepareData pass over this entry on later intercept
     * calls.
     */
    override fun afterShow(param: PopupWindowShowData) {
        super.afterShow(param)
        context.setSpotLight(param.guid)
        if (param.fromConfig()) {
            context.setPopFromConfigShown()
        }
        trackExpose(param)
    }

    override fun onClickDismiss(clickType: Int, param: PopupWindowShowData) {
        trackClick(clickType, param)
        super.onClickDismiss(clickType, param)
    }

    override fun onClickJump(clickType: Int, url: String?, param: PopupWindowShowData) {
        trackClick(clickType, param)
        super.onClickJump(clickType, url, param)
    }
}
