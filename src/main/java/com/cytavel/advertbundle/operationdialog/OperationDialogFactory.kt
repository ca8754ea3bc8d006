package com.cytavel.advertbundle.operationdialog

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.NewPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.ActionPush
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity.PageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.view.ShareRedPacketDialog
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Builds the operation dialog of a type from the advert service's content:
 * red packets {"title","desc","titleColor","descColor","autoSendPrize","componentKey","awardList":[..],"pageContent":{..}},
 * the platform push {"title","content","image","link"}, the order share {"pageId","pageContent":{..}}.
 */
object OperationDialogFactory {

    private val gson = Gson()

    /** The dialog, or null when the content does not make one. */
    fun create(context: Context, type: AdvertDialogTypeEnum, content: JsonElement?, priority: Int): OperationDialog? {
        val json = content as? JsonObject ?: return null
        return when (type) {
            AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG -> {
                val awards: List<AwardBean> = json.get("awardList")?.let {
                    gson.fromJson<List<AwardBean>>(it, object : TypeToken<List<AwardBean>>() {}.type)
                } ?: emptyList()
                if (awards.isEmpty()) return null
                val builder = NewRedPacketDialog.Builder(context)
                    .setAwardList(awards)
                    .setDialogTitle(json.string("title"))
                    .setDialogDesc(json.string("desc"))
                    .setTitleColor(json.string("titleColor"))
                    .setDescColor(json.string("descColor"))
                    .setAutoSendPrize(json.get("autoSendPrize")?.takeIf { it.isJsonPrimitive }?.asBoolean == true)
                    .setComponentKey(json.string("componentKey"))
                json.get("pageContent")?.let { builder.setPageContent(gson.fromJson(it, NewPageContentBean::class.java)) }
                val dialog = builder.create()
                // 立即领取 takes the prizes (the dialog then shows them taken); once taken, its button closes the dialog
                dialog.setUserOperationListener(object : NewRedPacketDialog.FallRedPacketDialogClickListener {
                    override fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) =
                        if (isReceived) dialog.dismiss() else dialog.upDateDialogInfo(awards)
                    override fun onRefuse(isReceived: Boolean) = Unit
                    override fun onCloseDialog() = Unit
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) = Unit
                })
                OperationDialog(type, priority, actionDialog = dialog)
            }
            AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH -> {
                if (json.string("title").isNullOrEmpty() && json.string("content").isNullOrEmpty()) return null
                OperationDialog(type, priority, actionPush = ActionPush(context, json.string("title"),
                    json.string("content"), json.string("image"), json.string("link")))
            }
            AdvertDialogTypeEnum.ORDER_SHARE_RED_PACKET -> {
                val page = json.get("pageContent")?.let { gson.fromJson(it, PageContentBean::class.java) } ?: return null
                val dialog: ActionBaseDialog = ShareRedPacketDialog.Builder(context)
                    .setPageId(json.string("pageId") ?: "")
                    .setPageContentBean(page)
                    .create()
                OperationDialog(type, priority, actionDialog = dialog)
            }
        }
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
}
