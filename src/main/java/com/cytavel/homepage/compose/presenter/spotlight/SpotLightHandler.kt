/*
 * Base for spotlight popups run through the home dialog system. It holds the chosen
 * PopupWindowData and a status flag, and gives default show, jump and dismiss behaviour plus event
 * logging. Subclasses fill popupWindowData; beforeShow passes it on, onClickJump opens a url in a
 * web page and onDismiss closes the dialog by key. trackExpose and trackClick attach the same
 * business fields, two of which read popupWindowData, so they fall back to defaults when it is
 * null.
 */
package com.cytavel.homepage.compose.presenter.spotlight

import android.content.Context

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.model.PopupWindowData
import com.cytavel.homepage.model.PopupWindowShowData
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler

abstract class SpotLightHandler(protected val context: Context?, protected val container: ISpotLightContainer) :
    IHomeDialogHandler {

    /**
     * Filled by subclasses; read by beforeShow, getSourceFrom and getBusinessName.
     */
    protected var popupWindowData: PopupWindowData? = null

    /**
     * Holds one of the companion constants and starts at INIT; nothing in this class changes it.
     */
    var status: Int = INIT

    var dataLoaded: Boolean = false

    var showed: Boolean = false

    /**
     * The default hands over the stored data at once; an override may do work first but must still
     * call onFinished with the data to show.
     */
    open fun beforeShow(onFinished: (PopupWindowData?) -> Unit) {
        onFinished.invoke(popupWindowData)
    }

    open fun afterShow(param: PopupWindowShowData) {

    }

    open fun onClickJump(clickType: Int, url: String?, param: PopupWindowShowData) {
        // A null or empty url opens nothing.
        if (url.isNullOrEmpty()) {
            return
        }
        WebStarter.with(context).setUrl(url).start()
    }

    open fun onClickDismiss(clickType: Int, param: PopupWindowShowData) {

    }

    open fun onDismiss(key: String?) {
        HomeDialog.Companion.dismiss(key)
    }

    fun trackExpose(param: PopupWindowShowData) {
        val exposeEvent = ExposeEvent("platform", "app_home_new", "APP_Spotligh", "APP_Spotligh", 1)
        exposeEvent.putBusinessInfo("gridName", param.gridName)
        exposeEvent.putBusinessInfo("spotLightName", getSpotLightName(param))
        exposeEvent.putBusinessInfo("spotlight_guid", param.guid)
        exposeEvent.putBusinessInfo("business_name", getBusinessName())
        exposeEvent.putBusinessInfo("businessShow", getSourceFrom())
        exposeEvent.putBusinessInfo("creativeId", param.creativeId)
        exposeEvent.putBusinessInfo("slotId", param.slotId)
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * Sends the same fields as trackExpose, plus businessType set to clickType.
     */
    fun trackClick(clickType: Int, param: PopupWindowShowData) {
        val clickEvent = ClickButtonEvent("platform", "app_home_new", "APP_Spotligh")
        clickEvent.putBusinessInfo("gridName", param.gridName)
        clickEvent.putBusinessInfo("spotLightName", getSpotLightName(param))
        clickEvent.putBusinessInfo("spotlight_guid", param.guid)
        clickEvent.putBusinessInfo("business_name", getBusinessName())
        clickEvent.putBusinessInfo("businessShow", getSourceFrom())
        clickEvent.putBusinessInfo("businessType", clickType)
        clickEvent.putBusinessInfo("creativeId", param.creativeId)
        clickEvent.putBusinessInfo("slotId", param.slotId)
        HiUBT.getInstance().track(clickEvent)
    }

    // businessShow：attributeLine 非空时为 0，否则为 1
    fun getSourceFrom(): Int {
        // The elvis binds tighter than the comparison, so this reads (length ?: 0) > 0; a null
        // popupWindowData or attributeLine gives 1.
        return if (popupWindowData?.attributeLine?.length ?: 0 > 0) 0 else 1
    }

    //业务类型标识 0：顺风车 1：打车
    fun getBusinessName(): String {
        // Codes other than 0 and 1 come back unchanged, and a missing code gives an empty string.
        return when {
            popupWindowData?.businessType == "0" -> {
                "顺风车"
            }
            popupWindowData?.businessType == "1" -> {
                "打车"
            }
            else -> {
                popupWindowData?.businessType ?: ""
            }
        }
    }

    fun getSpotLightName(param: PopupWindowShowData): String = param.spotLightName ?: ""

    companion object {
        const val INIT = 0
        const val SHOWING = 1
        const val DISAPPEARED = 2
        const val ABORT = 3
        const val VIEW_MODEL_HANDING = 4
    }
}
