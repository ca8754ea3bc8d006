package com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.jingyao.freight.R

/**
 * The card collection of [activityId]: one picture a card (dimmed until collected), the title and message by state;
 * the prize button and the share button open the activity's page.
 */
class CollectAllCardPresenterImpl(
    context: Context,
    private val cardInfo: CollectCardInfo?,
    private val activityId: String?,
    private val view: CollectAllCardPresenter.View
) : AbstractPresenter(context, view), CollectAllCardPresenter {

    override fun loadData() {
        val info = cardInfo ?: return view.finish()
        val collected = info.isAllCollected()
        view.setTitleText(context.getString(if (collected) R.string.ad_collect_card_title_done else R.string.ad_collect_card_title))
        view.setTitleImage(if (collected) R.drawable.ad_collect_card_title_done else R.drawable.ad_collect_card_title)
        view.updateLogo(collected)
        view.updateCollectState(collected, if (info.prizeDesc.isNullOrEmpty()) 2 else 1)
        if (!collected) {
            val left = info.cards?.count { !it.collected } ?: 0
            view.setMsgText(context.getString(R.string.ad_collect_card_left, left))
        }
        val layout: LinearLayout = view.cardsLayout
        layout.removeAllViews()
        info.cards?.forEach { card ->
            val image = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                adjustViewBounds = true
                alpha = if (card.collected) 1f else 0.35f
            }
            layout.addView(image)
            loadImage(image, card.cardImage ?: "", card.collected)
        }
    }

    private fun openActivityPage() {
        val url = cardInfo?.ruleUrl ?: return
        WebStarter.with(context).setUrl(if (activityId.isNullOrEmpty()) url else "$url?activityId=$activityId").start()
    }

    override fun onRedBagClick() {
        openActivityPage()
        view.finish()
    }

    override fun onShareClick() {
        openActivityPage()
    }

    override fun onCloseClick() {
        view.finish()
    }

    override fun loadImage(view: ImageView, url: String?, isCollectSuccess: Boolean) {
        Glide.with(context).load(url).placeholder(R.drawable.ad_collect_card_default).into(view)
    }
}
