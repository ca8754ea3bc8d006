package com.cytavel.advertbundle.ads.homepage.giftcard

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseView
import com.cytavel.advertbundle.ads.homepage.giftcard.adapter.NewGiftAdapter
import com.cytavel.advertbundle.ads.homepage.giftcard.model.entity.NewAwardBean
import com.google.gson.annotations.SerializedName

/**
 * The home page's "homepage_gift" module: the user's gift cards of its module data
 * {"showGoToUse": bool, "awards": [...]}; a tap on a card's button opens where it is used.
 */
class NewHomeGiftPositionImp : BaseView() {

    /** The module's data. */
    class GiftModule(
        var showGoToUse: Boolean = false,
        @SerializedName("awards") var awards: List<NewAwardBean>? = null
    )

    private val giftAdapter = NewGiftAdapter()

    override val adapter: RecyclerView.Adapter<*>
        get() = giftAdapter

    override fun onDataRefresh() {
        val module = try {
            gs.fromJson(gs.toJson(_ModuleData), GiftModule::class.java)
        } catch (e: Exception) {
            null
        }
        giftAdapter.updateData(module?.showGoToUse == true, module?.awards ?: emptyList())
        refreshComplete()
    }
}
